/*
 * Shows the installed version name next to the release version read from remote config. The update
 * button is enabled only when the remote version is greater, and tapping it opens the store and
 * logs an analytics event. Both versions are compared as floats, and parsing failures are
 * swallowed, so the layout's defaults remain. Slide animations play when the screen opens and when
 * it finishes.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melremex.ko.BuildConfig;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.SettingsVersionBinding;

import lib.common.core.log.Logger;

import java.util.Locale;

public class SettingsVersionActivity extends BaseActivity {

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, SettingsVersionActivity.class);
		return intent;
	}

	private SettingsVersionBinding binding;

	/**
	 * The store opens before the event is logged, so an analytics failure cannot block navigation.
	 */
	public void onUpdateClick() {
		Logger.debug(logger, "#### onUpdateClick() ####");

		openStore();

		try {
			Bundle bundle = new Bundle();
			bundle.putString("locale", Locale.getDefault().getLanguage());
			FirebaseAnalytics.getInstance(this).logEvent("m_go_update", bundle);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_version);
		binding.setActivity(SettingsVersionActivity.this);

		// Plays the slide-in animation for entering this screen.
		overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);

		setSupportActionBar(binding.toolbar);
		// Any exception while configuring the action bar is ignored so the screen still opens.
		try {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_info_outline_white_24dp);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} catch (Exception e) {
			// JUST IGNORE
		}
	}

	@Override
	protected void onAfterResume() {

	}

	@Override
	protected void onPause() {
		super.onPause();

		// The reverse animation applies only when the activity is actually finishing, not when
		// another screen merely covers it.
		if (isFinishing()) {
			overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(logger, "#### onResume() ####");

		final String CURRENT_VERSION = BuildConfig.VERSION_NAME;
		binding.versionCurrentText.setText("v" + CURRENT_VERSION);

		try {
			Logger.info(logger, "BuildConfig.VERSION_CODE : " + BuildConfig.VERSION_CODE);

			// Float parsing accepts a name like "1.5" but throws on one like "1.2.3". The catch
			// then leaves the release text and the button untouched.
			float current_version = Float.parseFloat(CURRENT_VERSION);
			Logger.info(logger, "current_version : " + current_version);

			float app_release_version = Float.parseFloat(getRemoteConfig().getString("app_release_version"));
			Logger.info(logger, "app_release_version : " + app_release_version);

			// The shown release version is never below the installed one. Example: remote 1.2 and
			// current 1.3 show v1.3 with the button disabled and labelled description_new.
			if (app_release_version < current_version) {
				app_release_version = current_version;
			}
			binding.versionReleaseText.setText("v" + app_release_version);
			binding.actionButton.setEnabled(app_release_version > current_version);
			binding.actionButton.setText(app_release_version > current_version ? R.string.description_updatable : R.string.description_new);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The up arrow goes through onBackPressed, so it closes the screen with the same exit
		// animation as back.
		onBackPressed();
		return true;
	}
}
