/*
 * Reads screen size, status bar height, action bar size, a notice height and density into static
 * fields that other code reads directly. loadDisplayMetrics must run before they are used, since
 * until then they are all 0. Each call overwrites the values and logs them.
 */
package com.melremex.ko.prefs;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.melremex.ko.R;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;

public class DisplayInfo {
    private static LogContext logger = new LogContext(DisplayInfo.class.getName(), DisplayInfo.class.getSimpleName(), Thread.currentThread());
    public static int screenWidth;
    public static int screenHeight;
    public static int noticeHeight;
    public static int statusBarHeight;
    public static int actionBarSize;
    public static float density;

    public static void loadDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimension is not found. statusBarHeight then
        // keeps its earlier value, which is 0 on the first load.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        // resolveAttribute fills tv with the theme's actionBarSize reference, whose resourceId is
        // then read as a pixel dimension.
        actionBarSize = context.getResources().getDimensionPixelSize(tv.resourceId);

        // getDimension returns pixels as a float, and the cast truncates, so 47.5 becomes 47.
        noticeHeight = (int) context.getResources().getDimension(R.dimen.web_dictionary_notice_height);

        density = context.getResources().getDisplayMetrics().density;

        Logger.e(logger, "*****************************************");
        Logger.e(logger, "Build.MANUFACTURER : " + Build.MANUFACTURER);
        Logger.e(logger, "width : " + screenWidth);
        Logger.e(logger, "height : " + screenHeight);
        Logger.e(logger, "statusBarHeight : " + statusBarHeight);
        Logger.e(logger, "density : " + density);
        Logger.e(logger, "*****************************************");
    }
}
