/*
 * Lets the user pick a text-to-speech language from a RecyclerView list. The list holds two fixed
 * entries ("auto" and "default") followed by one entry per locale in the tts_languages array
 * resource. Each onResume installs a new adapter, and its constructor refills the shared languages
 * list and sets selectedPosition to the entry whose locale matches the stored preference. Tapping
 * a row's checkbox moves selectedPosition. onPause saves the entry at that index to AppPreferences
 * and logs an analytics event, so it depends on onResume having filled the list first.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.TtsLanguagesBinding;
import com.melremex.ko.prefs.AppPreferences;

import lib.common.core.log.Logger;
import app.model.TtsLanguage;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsTTSLanguagesActivity extends BaseActivity {

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, SettingsTTSLanguagesActivity.class);
		return intent;
	}

	private TtsLanguagesBinding binding;

	/**
	 * Index into languages of the chosen entry. It is written by the adapter constructor and the
	 * checkbox click handler, and read by onResume's scroll, every rebind and onPause.
	 */
	private int selectedPosition;
	private ArrayList<TtsLanguage> languages = new ArrayList<>();

	public void onDoneClick() {
		Logger.debug(logger, "#### onDoneClick() ####");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_tts_languages);
		binding.setActivity(SettingsTTSLanguagesActivity.this);

		setSupportActionBar(binding.toolbar);
		binding.toolbar.setNavigationIcon(R.drawable.ic_language_black_24dp);
		binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		// The lifecycle runs onResume before onPause, so the adapter has already filled languages
		// and set a matching index.
		TtsLanguage language = languages.get(selectedPosition);

		AppPreferences.setTtsLanguage(getApplicationContext(), language);

		// The preference is already saved above, so an exception while building or logging the
		// event is swallowed without undoing it.
		try {
			Bundle bundle = new Bundle();
			bundle.putString("tts_locale", language.locale);
			bundle.putString("locale", Locale.getDefault().getLanguage());
			FirebaseAnalytics.getInstance(this).logEvent("m_set_tts_language", bundle);
		} catch (Exception e) {
		}

		super.onPause();
	}

	@Override
	protected void onAfterResume() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(logger, "#### onResume() ####");

		// A fresh adapter reloads the list and the selection from preferences on every resume.
		binding.recyclerView.setAdapter(new TtsLanguageAdapter());

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getApplicationContext(), RecyclerView.VERTICAL);
		// onResume can run many times on the same RecyclerView, so the count check keeps a single
		// divider instead of adding one per resume.
		if(binding.recyclerView.getItemDecorationCount() == 0) {
			binding.recyclerView.addItemDecoration(dividerItemDecoration);
		}

		// Brings the stored selection into view, which matters for entries far down the list.
		binding.recyclerView.getLayoutManager().scrollToPosition(selectedPosition);
	}

	private class TtsLanguageAdapter extends RecyclerView.Adapter<TtsLanguageAdapter.LanguageViewHolder> {

		TtsLanguageAdapter() {
			// the adapter is rebuilt on every resume
			languages.clear();

			// Auto Detect
			languages.add(new TtsLanguage("auto", getString(R.string.tts_language_item_auto)));
			// System Default
			languages.add(new TtsLanguage("default", getString(R.string.tts_language_item_system)));

			// languages
			String[] locales = getResources().getStringArray(R.array.tts_languages);

			for (int i = 0; i < locales.length; i++) {
				languages.add(new TtsLanguage(locales[i]));
			}

			// Example: if the stored locale equals the first array entry, the loop below stops at
			// index 2, because "auto" and "default" occupy 0 and 1.
			TtsLanguage ttsLanguage = AppPreferences.getTtsLanguage(getApplicationContext());
			Logger.info(logger, "ttsLanguage : " + ttsLanguage);
			// The field itself is the loop counter, so the early return leaves it pointing at the
			// match.
			for (selectedPosition = 0; selectedPosition < languages.size(); selectedPosition++) {

				Logger.info(logger, selectedPosition + " ttsLangs : " + languages);

				if (languages.get(selectedPosition).locale.equals(ttsLanguage.locale)) {
					return;
				}
			}
			// No entry matched the stored locale, so the selection falls back to index 0, the
			// "auto" entry.
			selectedPosition = 0;
		}

		@Override
		public void onBindViewHolder(TtsLanguageAdapter.LanguageViewHolder holder, final int position) {
			TtsLanguage language = languages.get(position);

			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A different row was tapped, so every attached child row loses its check,
					// bold label and highlight. If a lookup throws, the catch sets the selection
					// and rebinds everything instead.
					if (selectedPosition != position) {
						try {
							for (int i = 0; i < binding.recyclerView.getChildCount(); i++) {
								View itemView = binding.recyclerView.getChildAt(i);

								CheckBox checkBox = itemView.findViewById(R.id.check_language);

								checkBox.setChecked(false);

								TextView languageLabel = itemView.findViewById(R.id.language);

								languageLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
								itemView.setBackgroundResource(R.color.transparent);
							}
						} catch (Exception e) {
							selectedPosition = position;
							notifyDataSetChanged();
						}
					}
					// The tapped row is highlighted at once, whether or not it was already
					// selected.
					selectedPosition = position;
					holder.checkBox.setChecked(true);
					holder.checkBox.setTypeface(Typeface.DEFAULT_BOLD);

					holder.background.setBackgroundResource(R.color.trans_yellow);

					// After 400 ms a full rebind redraws every row from selectedPosition, so
					// recycled rows that were off screen also show the new selection.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					}, 400 /*delay_millisecond*/);
				}
			});
			// Holders are recycled and may carry another row's state, so check, typeface and
			// background are all reset from selectedPosition on each bind.
			holder.checkBox.setChecked(selectedPosition == position);

			holder.languageLabel.setText(language.locale_name);

			holder.checkBox.setTypeface(selectedPosition == position ? Typeface.DEFAULT_BOLD : Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.background.setBackgroundResource(selectedPosition == position ? R.color.trans_yellow : R.color.transparent);
		}

		@Override
		public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_language, parent, false);
			return new LanguageViewHolder(view);
		}

		@Override
		public int getItemCount() {
			return languages.size();
		}

		class LanguageViewHolder extends RecyclerView.ViewHolder {
			View background;
			CheckBox checkBox;
			TextView languageLabel;

			LanguageViewHolder(View itemView) {
				super(itemView);

				background = itemView.findViewById(R.id.bg_language);

				checkBox = itemView.findViewById(R.id.check_language);
				languageLabel = itemView.findViewById(R.id.language);
			}
		}
	}
}
