/*
 * Receives the system's process-text action, which carries text selected elsewhere, forwards it,
 * and finishes in onCreate so the activity never stays on screen. With a prime dictionary stored,
 * MainActivity opens on that dictionary, with the selected text copied into EXTRA_PROCESS_TEXT.
 * Without one, StartActivity opens and the text is not passed on.
 */
package com.melremex.ko;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.starter.StartActivity;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;
import app.model.Dictionary;

public class ExternalStarter extends Activity {

    private static LogContext logger = new LogContext(ExternalStarter.class.getName(), ExternalStarter.class.getSimpleName(), Thread.currentThread());

    private void handleProcessTextIntent(Intent intent) {
        // These three extras are logged before the action check, so they appear even for intents
        // that are then ignored.
        Logger.log(logger, "intent.getAction() : " + intent.getAction());
        Logger.log(logger, "intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT) : " + intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT));
        Logger.log(logger, "intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false) : " + intent.getBooleanExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, false));
        // Any other action starts nothing; the log lines and the finish in onCreate are all that
        // happen.
        if (Intent.ACTION_PROCESS_TEXT.equals(intent.getAction())) {
            Dictionary curDict = AppPreferences.getPrimeDictionary(this.getApplicationContext());
            if (curDict == null) {
                startActivity(StartActivity.createIntent(this.getApplicationContext()));
            } else {
                Intent startIntent = MainActivity.createDictionaryIntent(this.getApplicationContext(), curDict);
                startIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT));
                startActivity(startIntent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logEvent(logger, "#### onCreate() " + getClass().getSimpleName() + " ####");

        handleProcessTextIntent(getIntent());

        finish();
    }

}
