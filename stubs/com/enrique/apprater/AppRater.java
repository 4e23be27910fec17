// Stand-in for the AppRater library: counts launches (init calls) and days since the first one in SharedPreferences, and offers the rate dialog once both minimums are met.
package com.enrique.apprater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private int minDays;
    private int minLaunches;
    private String appTitle;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

    public AppRater setMinDays(int minDays) {
        this.minDays = minDays;
        return this;
    }

    public AppRater setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    public AppRater setAppTitle(String appTitle) {
        this.appTitle = appTitle;
        return this;
    }

    public void init() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        if (launchCount >= minLaunches && now >= firstLaunch + minDays * DAY_MILLIS) {
            showRateDialog(prefs);
        }
    }

    /**
     * Rate opens the store page and "No, thanks" ends the prompts for good; "Remind me later"
     * starts the counting over.
     */
    private void showRateDialog(final SharedPreferences prefs) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate " + appTitle)
                .setMessage("If you enjoy using " + appTitle + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                        openStore();
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }

    private void openStore() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

}
