/*
 * Shows the end-user agreement text read from the raw eula resource under a toolbar whose up
 * button goes back. It uses the same slide-in and swing-out transitions as the dictionaries
 * screen.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.SettingsEulaBinding;

import lib.common.core.util.AppUtils;

public class SettingsEULAActivity extends BaseActivity {
    private SettingsEulaBinding binding;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingsEULAActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_eula);
        binding.setEulaActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

        setSupportActionBar(binding.toolbar);
        // A missing action bar only leaves the up button unset, so any exception here is
        // swallowed.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_terms_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ignore) {

        }

        // The whole text is read and set once per activity instance, in onCreate.
        String eula = AppUtils.readRawText(getApplicationContext(), R.raw.eula);
        binding.eulaText.setText(eula);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The exit animation is applied only when the screen is actually closing, not when another
        // activity covers it.
        if(isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
