/*
 * Edits the text-to-speech speech rate with a seek bar, following the same flow as the pitch
 * screen. onResume loads the stored rate, positions the bar through rateToProgress and shows a
 * label from getSpeechRateLabel. onProgressChanged refreshes only the label while the user drags.
 * onStopTrackingTouch converts the final position back with progressToRate, stores it and sends a
 * local broadcast carrying the rate.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.SettingsTtsSpeechRateBindingBase;
import com.melremex.ko.prefs.AppPreferences;

import lib.common.core.log.Logger;

public class SettingsTTSSpeechRateActivity extends BaseActivity {

	public static Intent newIntent(Context context) {
		return new Intent(context, SettingsTTSSpeechRateActivity.class);
	}

	private SettingsTtsSpeechRateBindingBase binding;

	/**
	 * Maps a rate to a label through its progress value: above 12 is very fast, above 8 fast,
	 * above 4 normal, otherwise slow. Example: rate 1.5 gives progress 10, which is fast.
	 */
	public static int getSpeechRateLabel(float tts_speech_rate) {
		int speech_rate_progress = rateToProgress(tts_speech_rate);

		if (speech_rate_progress > 12) {
			return R.string.item_tts_speech_rate_very_fast;
		} else if (speech_rate_progress > 8) {
			return R.string.item_tts_speech_rate_fast;
		} else if (speech_rate_progress > 4) {
			return R.string.item_tts_speech_rate_normal;
		}
		return R.string.item_tts_speech_rate_slow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_tts_speech_rate);
		binding.setActivity(SettingsTTSSpeechRateActivity.this);

		setSupportActionBar(binding.toolbar);
		binding.toolbar.setNavigationIcon(R.drawable.ic_tts_speechrate_black_24dp);
		binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onAfterResume() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(logger, "#### onResume() ####");

		// The bar and label are refreshed from preferences on each resume, so a value saved
		// elsewhere appears on return.
		float tts_speech_rate = AppPreferences.getTtsSpeechRate(getApplicationContext());
		binding.speechRateTuner.setProgress(rateToProgress(tts_speech_rate));
		binding.speechRateText.setText(getSpeechRateLabel(tts_speech_rate));
		// Setting the listener here replaces any listener attached on an earlier resume.
		binding.speechRateTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Logger.info(logger, "onProgressChanged progress " + progress);
				int speechRateLabel = getSpeechRateLabel(progressToRate(progress));
				binding.speechRateText.setText(speechRateLabel);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The same converted value is both stored and sent as the broadcast extra, so
				// receivers and the preference agree.
				int progress = seekBar.getProgress();
				AppPreferences.setTtsSpeechRate(getApplicationContext(), progressToRate(progress));
				Intent intent = new Intent("hwd.intent.action.TTS_SETTING_SPEECH_RATE");
				intent.putExtra("hwd.intent.extra.TTS_SPEECH_RATE", progressToRate(progress));
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}
		});
	}


	// Seek bar progress 0 corresponds to a speech rate of 0.5, each step adds 0.1
	public static float progressToRate(int progress) {
		// Example: progress 0 gives 0.5 and progress 15 gives 2.0.
		return (progress + 5.0f) / 10.0f;
	}

	public static int rateToProgress(float tts_speech_rate) {
		// The int cast drops any fraction before the offset. Example: 1.0 gives 5, and 0.95 gives
		// (int) 9.5 - 5 = 4.
		return (int) (tts_speech_rate * 10) - 5;
	}
}
