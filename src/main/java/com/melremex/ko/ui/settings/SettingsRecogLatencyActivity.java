/*
 * Lets the user pick one of three speech-recognition latencies, stored in AppPreferences as 350,
 * 600 or 1000 milliseconds. Each choice method saves its value, logs a Firebase
 * "m_set_recog_latency" event with the same number, and finishes the activity.
 * SettingsMainActivity then re-reads the value in its own onResume. onResume here highlights the
 * row matching the stored value using the same 350/600/other split as the main screen's summary.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.RecogLatencyBinding;
import com.melremex.ko.prefs.AppPreferences;
import lib.common.core.log.Logger;

public class SettingsRecogLatencyActivity extends BaseActivity {

    private RecogLatencyBinding binding;

    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, SettingsRecogLatencyActivity.class);
        return intent;
    }

    /**
     * Stores 1000 ms, the value that both screens treat as the fallback long case.
     */
    public void setRecogLatencyLong() {
        Logger.info(logger, "#### onRecogLatencyLongClick() ####");

        // The preference is written before the analytics call and finish, so the new value is
        // already saved when the caller resumes.
        AppPreferences.setRecogLatency(getApplicationContext(), 1000);
        //----------------------------------------------------------
        //  FireBase Analytics
        //----------------------------------------------------------
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("timemillis", 1000);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("m_set_recog_latency", bundle);
        }
        catch (Exception e) {

        }
        // Closes without a result; the settings screen picks up the change by reading preferences
        // on resume.
        finish();
    }

    /**
     * Stores 600 ms, which the settings summary shows as sub_1.
     */
    public void setRecogLatencyNormal() {
        Logger.info(logger, "#### onRecogLatencyNormalClick() ####");

        AppPreferences.setRecogLatency(getApplicationContext(), 600);
        //----------------------------------------------------------
        //  FireBase Analytics
        //----------------------------------------------------------
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("timemillis", 600);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("m_set_recog_latency", bundle);
        }
        catch (Exception e) {

        }
        finish();
    }

    /**
     * Stores 350 ms, which the settings summary shows as sub_0.
     */
    public void setRecogLatencyShort() {
        Logger.info(logger, "#### onRecogLatencyShortClick() ####");

        AppPreferences.setRecogLatency(getApplicationContext(), 350);
        //----------------------------------------------------------
        //  FireBase Analytics
        //----------------------------------------------------------
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("timemillis", 350);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            analytics.logEvent("m_set_recog_latency", bundle);
        }
        catch (Exception e) {

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_recog_latency);
        binding.setActivity(this);

        setSupportActionBar(binding.toolbar);
        // The toolbar's navigation icon acts as a close button; unlike the other settings screens,
        // this one sets no custom transition animation.
        binding.toolbar.setNavigationIcon(R.drawable.ic_timelapse_black_24dp);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(logger, "#### onResume() ####");

        // Any stored value other than 350 or 600, including 1000 or an unexpected number, selects
        // the long row, matching the fallback in showRecogLatency.
        final int latency = AppPreferences.getRecogLatency(getApplicationContext());
        if(latency == 350) {
            // The matching row is marked three ways: its radio is checked, its label is bolded and
            // its container gets a tinted background.
            binding.radioShort.setChecked(true);
            binding.radioShort.setTypeface(Typeface.DEFAULT_BOLD);
            binding.containerShort.setBackgroundResource(R.color.trans_yellow);
        }
        else if(latency == 600) {
            binding.radioNormal.setChecked(true);
            binding.radioNormal.setTypeface(Typeface.DEFAULT_BOLD);
            binding.containerNormal.setBackgroundResource(R.color.trans_yellow);
        }
        else {
            binding.radioLong.setChecked(true);
            binding.radioLong.setTypeface(Typeface.DEFAULT_BOLD);
            binding.containerLong.setBackgroundResource(R.color.trans_yellow);
        }
    }

    @Override
    protected void onAfterResume() {

    }
}
