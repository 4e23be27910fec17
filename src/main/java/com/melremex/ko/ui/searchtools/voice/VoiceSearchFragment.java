/*
 * Runs a speech search from a single button in VoiceSearchFragment. startVoiceSearch builds a
 * Korean-language recognizer intent once and a SpeechRecognizer whenever none exists. Its listener
 * switches the binding between the idle microphone icon and the pulse view and shows error texts.
 * On results it passes the top match and an indexed list of all matches to the hosting activity.
 * Loudness changes drive four pulse views in rotation. onPause calls releaseVoiceSearch to destroy
 * the recognizer and reset the UI, and scroll callbacks shift the content by half the scroll
 * distance.
 */
package com.melremex.ko.ui.searchtools.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseFragment;
import com.melremex.ko.databinding.VoiceSearchBinding;
import com.melremex.ko.ui.callbacks.ContentCallbacks;
import com.melremex.ko.ui.callbacks.ScrollChangeListener;

import lib.common.core.log.Logger;
import app.model.IndexedLetter;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceSearchFragment extends BaseFragment implements ScrollChangeListener {

	/**
	 * Set in onAttach by casting the context, so the hosting activity must implement
	 * ContentCallbacks or attaching throws.
	 */
	private ContentCallbacks host;

	private VoiceSearchBinding binding;

	/**
	 * Built once on first start and kept for later runs, while speechRecognizer is nulled on
	 * release so the next start creates a fresh one.
	 */
	private Intent recognizerIntent;
	private SpeechRecognizer speechRecognizer;
	/**
	 * A rotating queue of the four pulse views with their animators, built lazily in onRmsChanged.
	 */
	private ArrayList<PulseHolder> pulseHolders;

	/**
	 * Stops, cancels and destroys the recognizer in that order. A failure there is only logged, so
	 * the UI is still reset to idle and the button made clickable again.
	 */
	private void releaseVoiceSearch() {
		try {
			if(this.speechRecognizer != null) {
				this.speechRecognizer.stopListening();
				this.speechRecognizer.cancel();
				this.speechRecognizer.destroy();
				this.speechRecognizer = null;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log("releaseVoiceSearch error.");
		}
		this.binding.tvVoiceSearchInfo.setText(null);
		this.binding.icVoiceSearch.setVisibility(View.VISIBLE);
		this.binding.pulseVoiceSearch.setVisibility(View.GONE);
		this.binding.voiceSearchButton.setClickable(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.host = (ContentCallbacks) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.trace(logger, "#### onCreateView() ####");
		this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_voice_search, container, false);
		this.binding.setVoiceSearch(this);
		// Holders of an earlier view would animate views no longer shown.
		this.pulseHolders = null;
		if(getArguments() != null) {
			// The initial offset comes from the arguments and defaults to 0 when the key is
			// absent.
			this.updateScrollOffset(getArguments().getInt("bundle.extra.INTEGER_SCROLLED_Y", 0));
		}
		return this.binding.getRoot();
	}

	@Override
	public void onPause() {
		// Releases before the superclass call, so no recognizer keeps listening while the fragment
		// is not in the foreground.
		this.releaseVoiceSearch();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.trace(logger, "#### onResume() ####");
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		this.updateScrollOffset(scrollY);
	}

	public void updateScrollOffset(int scrollY) {
		Logger.debug(logger, "scrollY : " + scrollY);
		// The guard covers calls made before onCreateView has created the binding. The offset is
		// scrollY / 2 with integer division, so scrollY 25 moves the container to y = 12.
		if(this.binding != null && this.binding.rootContainer != null) {
			this.binding.rootContainer.setY(scrollY / 2);
		}
	}

	public void startVoiceSearch() {
		Logger.trace(logger, "#### onVoiceSearchButtonClick() ####");
		// Disabled to block a second start while listening. onError, onResults and
		// releaseVoiceSearch enable it again.
		this.binding.voiceSearchButton.setClickable(false);
		this.host.setEntriesVisible(false);

		if(this.recognizerIntent == null) {
			this.recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
			this.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.KOREA.toLanguageTag());
		}

		if(this.speechRecognizer == null) {
			this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
			this.speechRecognizer.setRecognitionListener(new RecognitionListener() {

				// The last accepted level, kept per listener so that repeated identical readings
				// do not restart an animation.
				float lastRms;

				@Override
				public void onBeginningOfSpeech() {
					Logger.trace(logger, "#### onBeginningOfSpeech() ####");
					VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(null);
				}

				@Override
				public void onBufferReceived(byte[] buffer) {
					Logger.trace(logger, "#### onBufferReceived(" + buffer + ") ####");
				}

				@Override
				public void onEndOfSpeech() {
					Logger.trace(logger, "#### onEndOfSpeech() ####");
				}

				@Override
				public void onError(int error) {
					Logger.trace(logger, "#### onError(" + error + ") ####");

					// Falls back to the no-match text, and each recognised error code below
					// overwrites it. Any other code, such as ERROR_NO_MATCH, keeps this default.
					VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_no_match);
					if(error == SpeechRecognizer.ERROR_AUDIO) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_AUDIO");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_audio);

					} else if(error == SpeechRecognizer.ERROR_CLIENT) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_CLIENT");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_client);

					} else if(error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_permission);

					} else if(error == SpeechRecognizer.ERROR_NETWORK) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_NETWORK");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_network);

					} else if(error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_NETWORK_TIMEOUT");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_network_timeout);

					} else if(error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_RECOGNIZER_BUSY");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_busy);

					} else if(error == SpeechRecognizer.ERROR_SERVER) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_SERVER");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_server);

					} else if(error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
						Logger.debug(logger, "SpeechRecognizer.ERROR_SPEECH_TIMEOUT");
						VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_error_no_speech);
					}

					// Restores the idle UI but keeps the recognizer, so the next start reuses it
					// with the same listener.
					VoiceSearchFragment.this.binding.icVoiceSearch.setVisibility(View.VISIBLE);
					VoiceSearchFragment.this.binding.pulseVoiceSearch.setVisibility(View.GONE);
					VoiceSearchFragment.this.binding.voiceSearchButton.setClickable(true);
				}

				@Override
				public void onEvent(int eventType, Bundle params) {
					Logger.trace(logger, "#### onEvent(" + eventType + ", " + params + ") ####");
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
					Logger.trace(logger, "#### onPartialResults(" + partialResults + ") ####");

					// Partial results are only logged and never shown.
					ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					Logger.debug(logger, matches.toString());
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
					Logger.trace(logger, "#### onReadyForSpeech(" + params + ") ####");
					VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(R.string.message_speech_speak);

					// Once the recognizer is ready the microphone icon gives way to the pulse
					// view, which the onRmsChanged animations then drive.
					VoiceSearchFragment.this.binding.icVoiceSearch.setVisibility(View.GONE);
					VoiceSearchFragment.this.binding.pulseVoiceSearch.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResults(Bundle bundle) {
					Logger.trace(logger, "#### onResults(" + bundle + ") ####");

					ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					Logger.debug(logger, matches.toString());

					// The first match is searched directly, while every match becomes an entry
					// numbered from 0, so ["a", "b"] gives (0, "a") and (1, "b"). This call
					// expects at least one match.
					VoiceSearchFragment.this.host.searchWord(matches.get(0));

					List<IndexedLetter> entries = new ArrayList<>();
					int position = 0;
					for(String word : matches) {
						entries.add(new IndexedLetter(position, word));
						position++;
					}
					VoiceSearchFragment.this.host.showEntries(entries);

					VoiceSearchFragment.this.binding.tvVoiceSearchInfo.setText(null);

					VoiceSearchFragment.this.binding.icVoiceSearch.setVisibility(View.VISIBLE);
					VoiceSearchFragment.this.binding.pulseVoiceSearch.setVisibility(View.GONE);
					VoiceSearchFragment.this.binding.voiceSearchButton.setClickable(true);
				}

				@Override
				public void onRmsChanged(float rmsdB) {
					Logger.trace(logger, "#### onRmsChanged(" + rmsdB / 10 + ") ####");

					// Written as !(rmsdB > 0) so that zero, negative and NaN levels are all
					// ignored.
					if(!(rmsdB > 0) || this.lastRms == rmsdB) {
						return;
					}

					this.lastRms = rmsdB;

					// Created on the first level change of each view, when the binding's pulse
					// views already exist.
					if(VoiceSearchFragment.this.pulseHolders == null) {
						VoiceSearchFragment.this.pulseHolders = new ArrayList<>();
						VoiceSearchFragment.this.pulseHolders.add(new PulseHolder(VoiceSearchFragment.this.binding.voicePulse0));
						VoiceSearchFragment.this.pulseHolders.add(new PulseHolder(VoiceSearchFragment.this.binding.voicePulse1));
						VoiceSearchFragment.this.pulseHolders.add(new PulseHolder(VoiceSearchFragment.this.binding.voicePulse2));
						VoiceSearchFragment.this.pulseHolders.add(new PulseHolder(VoiceSearchFragment.this.binding.voicePulse3));
					}
					// Round robin: the head holder is taken, restarted and appended to the tail.
					// With four holders the fifth accepted level reuses the first view again.
					PulseHolder pulseHolder = VoiceSearchFragment.this.pulseHolders.remove(0);
					// Cancelling stops any run still in progress on this holder before its values
					// and duration are replaced.
					pulseHolder.animator.cancel();
					// Scales from 1 + rmsdB / 12 back down to 1. For example, rmsdB 6 starts at
					// 1.5 and shrinks to 1 over 1.6 seconds.
					pulseHolder.animator.setFloatValues(1 + rmsdB / 12, 1);
					pulseHolder.animator.setDuration(1600);
					// The animator is reused, so the listener of its last run is dropped first.
					pulseHolder.animator.removeAllUpdateListeners();
					pulseHolder.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (Float) animation.getAnimatedValue();
							pulseHolder.pulseView.setScaleX(value);
							pulseHolder.pulseView.setScaleY(value);
						}
					});
					pulseHolder.animator.start();
					VoiceSearchFragment.this.pulseHolders.add(pulseHolder);
				}
			});
		}
		try {
			// If starting fails, the user sees a message and releaseVoiceSearch makes the button
			// clickable again.
			this.speechRecognizer.startListening(this.recognizerIntent);

		} catch (Exception e) {
			e.printStackTrace();

			AppUtils.showMessage(getActivity(), "VoiceSearch is not available.");
			this.releaseVoiceSearch();
		}
	}

	/**
	 * Pairs one pulse view with its own animator. The animator starts with no values and gets them
	 * in onRmsChanged each time it is used.
	 */
	private class PulseHolder {

		PulseView pulseView;
		ValueAnimator animator = ValueAnimator.ofFloat();

		PulseHolder(PulseView pulseView) {
			this.pulseView = pulseView;
		}
	}
}
