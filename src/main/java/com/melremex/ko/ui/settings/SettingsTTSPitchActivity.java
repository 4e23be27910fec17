/*
 * Edits the text-to-speech pitch with a seek bar. onResume reads the stored pitch, converts it to
 * a progress value for the bar and shows a label for it. Dragging only updates the label.
 * Releasing the bar stores the new pitch in AppPreferences and sends it in a local broadcast so
 * in-process receivers can apply it. The two static converters tie bar positions to pitch values
 * and are also used by getPitchLabel.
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
import com.melremex.ko.databinding.SettingsTtsPitchBindingBase;
import com.melremex.ko.prefs.AppPreferences;

import lib.common.core.log.Logger;

public class SettingsTTSPitchActivity extends BaseActivity {

	public static Intent newIntent(Context context) {
		return new Intent(context, SettingsTTSPitchActivity.class);
	}

	private SettingsTtsPitchBindingBase binding;

	/**
	 * Bands by progress: 13 and above is very high, 9 to 12 high, 5 to 8 normal, and 4 or below
	 * low. Example: pitch 1.0 gives progress 5, which is normal.
	 */
	public static int getPitchLabel(float tts_pitch) {
		int pitch_progress = pitchToProgress(tts_pitch);

		if (pitch_progress > 12) {
			return R.string.item_tts_pitch_very_high;
		} else if (pitch_progress > 8) {
			return R.string.item_tts_pitch_high;
		} else if (pitch_progress > 4) {
			return R.string.item_tts_pitch_normal;
		}
		return R.string.item_tts_pitch_low;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_tts_pitch);
		binding.setActivity(SettingsTTSPitchActivity.this);

		setSupportActionBar(binding.toolbar);
		binding.toolbar.setNavigationIcon(R.drawable.ic_tts_pitch_black_24dp);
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

		float tts_pitch = AppPreferences.getTtsPitch(getApplicationContext());
		binding.pitchTuner.setProgress(pitchToProgress(tts_pitch));
		binding.pitchText.setText(getPitchLabel(tts_pitch));
		// A new listener replaces the previous one on each resume.
		binding.pitchTuner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Logger.info(logger, "onProgressChanged progress " + progress);
				int pitchLabel = getPitchLabel(progressToPitch(progress));
				binding.pitchText.setText(pitchLabel);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saving and broadcasting happen only when the drag ends, not on every
				// intermediate progress change.
				int progress = seekBar.getProgress();
				AppPreferences.setTtsPitch(getApplicationContext(), progressToPitch(progress));
				Intent intent = new Intent("hwd.intent.action.TTS_SETTING_PITCH");
				intent.putExtra("hwd.intent.extra.TTS_PITCH", progressToPitch(progress));
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}
		});
	}


	// Seek bar progress 0 corresponds to a pitch of 0.5, each step adds 0.1
	public static int pitchToProgress(float tts_pitch) {
		// The cast truncates toward zero. Example: 1.0 gives 10 - 5 = 5, and 0.57 gives (int) 5.7
		// - 5 = 0.
		return (int) (tts_pitch * 10) - 5;
	}

	public static float progressToPitch(int progress) {
		// Inverse of pitchToProgress for whole steps. Example: progress 5 gives 10 / 10 = 1.0.
		return (progress + 5.0f) / 10.0f;
	}
}
