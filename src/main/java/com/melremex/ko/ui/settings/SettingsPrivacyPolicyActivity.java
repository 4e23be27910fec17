/*
 * Shows the privacy policy by reading the whole text of a raw resource into a bound text view when
 * the activity is created. It uses the same toolbar, up-navigation and paired slide animations as
 * the other settings screens.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.PrivacyPolicyBinding;

import lib.common.core.util.AppUtils;

public class SettingsPrivacyPolicyActivity extends BaseActivity {

    private PrivacyPolicyBinding binding;

    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, SettingsPrivacyPolicyActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_privacy);
        binding.setActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);
        setSupportActionBar(binding.toolbar);
        try {
            // The guard covers a null action bar; if setup fails, the screen still shows the
            // policy text.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_security_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        catch (Exception e) {

        }

        // The text is read synchronously on the main thread, once per creation.
        String privacy = AppUtils.readRawText(getApplicationContext(), R.raw.privacy);
        binding.privacy.setText(privacy);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    /**
     * Up navigation is routed to back handling, so both close the screen the same way.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
