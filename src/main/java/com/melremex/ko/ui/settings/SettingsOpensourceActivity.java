/*
 * Displays the full text of one open-source license. It is started by SettingsOpensourcesActivity
 * with two extras: a title, which becomes the window title, and an index into a fixed table of
 * thirteen raw text resources. The selected resource is read as a string and shown in the bound
 * text view.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.ActivityOpenSourceBinding;

import lib.common.core.util.AppUtils;

public class SettingsOpensourceActivity extends BaseActivity {

    private ActivityOpenSourceBinding binding;

    /**
     * The index must be in 0..12 so it matches a position in the rawIds table built in onCreate.
     */
    public static Intent createIntent(final Context context, final String title, final int resourceIndex) {
        Intent intent = new Intent(context, SettingsOpensourceActivity.class);
        intent.putExtra("hwd.intent.extra.SettingsOpensourceActivity.TITLE", title);
        intent.putExtra("hwd.intent.extra.SettingsOpensourceActivity.RESOURCE_INDEX", resourceIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_opensource);
        binding.setActivity(this);

        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);
        setSupportActionBar(binding.toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        catch (Exception e) {

        }
        {
            // Both extras are read once in onCreate; a missing index defaults to 0, which shows
            // the first license text.
            final String title = getIntent().getStringExtra("hwd.intent.extra.SettingsOpensourceActivity.TITLE");
            setTitle(title);

            final int resourceIndex = getIntent().getIntExtra("hwd.intent.extra.SettingsOpensourceActivity.RESOURCE_INDEX", 0);
            // Entry order must match the order of the titles in the opensources string array,
            // because the caller passes its list position as the index.
            final int[] rawIds = new int[] {
              R.raw.opensource_text_0,
              R.raw.opensource_text_1,
              R.raw.opensource_text_2,
              R.raw.opensource_text_3,
              R.raw.opensource_text_4,
              R.raw.opensource_text_5,
              R.raw.opensource_text_6,
              R.raw.opensource_text_7,
              R.raw.opensource_text_8,
              R.raw.opensource_text_9,
              R.raw.opensource_text_10,
              R.raw.opensource_text_11,
              R.raw.opensource_text_12
            };
            final int rawId = rawIds[resourceIndex];
            // The whole raw resource is read synchronously on the main thread before the screen
            // appears.
            final String text = AppUtils.readRawText(getApplicationContext(), rawId);
            binding.tvTitle.setText(text);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
