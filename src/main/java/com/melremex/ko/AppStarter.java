/*
 * Launch entry that forwards at once to the right screen and finishes itself, so it does not stay
 * in the back stack. getStartIntent picks StartActivity when no prime dictionary is stored;
 * otherwise it picks MainActivity opened on that dictionary. Being static, getStartIntent can be
 * called without an instance of this activity.
 */
package com.melremex.ko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.starter.StartActivity;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;
import app.model.Dictionary;

public class AppStarter extends Activity {

    private static LogContext logger = new LogContext(AppStarter.class.getName(), AppStarter.class.getSimpleName(), Thread.currentThread());

    public static Intent getStartIntent(Context context) {
        Intent startIntent;

        Dictionary curDict = AppPreferences.getPrimeDictionary(context);
        if (curDict == null) {
            startIntent = StartActivity.createIntent(context);
        } else {
            startIntent = MainActivity.createDictionaryIntent(context, curDict);
        }

        return startIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logEvent(logger, "#### onCreate() ####");

        startActivity(getStartIntent(getApplicationContext()));

        finish();
    }
}
