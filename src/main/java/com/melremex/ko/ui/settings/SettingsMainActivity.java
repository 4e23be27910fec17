/*
 * Hosts the settings overview screen, whose rows show the current dictionary, recognition latency,
 * TTS language, pitch and speech rate, plus an update banner and links to sub-screens. onCreate
 * inflates the bound layout and toolbar. onResume then re-reads every value from AppPreferences,
 * so a change made in a sub-screen shows up as soon as this screen is resumed. The public
 * no-argument methods each launch one sub-screen, or an email, store or analytics action. Enter
 * and exit animations are paired between onCreate and onPause.
 */
package com.melremex.ko.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.SettingsMainBinding;
import com.melremex.ko.prefs.AppPreferences;

import lib.common.core.log.Logger;
import app.model.Dictionary;
import app.model.TtsLanguage;

import java.util.Locale;

public class SettingsMainActivity extends BaseActivity {

    /**
     * Created in onCreate; every show/refresh method writes into it, so they must not run before
     * onCreate.
     */
    private SettingsMainBinding binding;
    /**
     * Replaced on every resume with the primary dictionary from preferences; only its favicon URL
     * and title are used here.
     */
    private Dictionary dictionaryInfo;

    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, SettingsMainActivity.class);
        return intent;
    }

    /**
     * Fills the header row with the favicon and title of the primary dictionary.
     */
    private void loadDictionaryHeader() {
        // Read fresh each time, so choosing another dictionary in SettingsDictionariesActivity is
        // reflected on return.
        dictionaryInfo = AppPreferences.getPrimeDictionary(getApplicationContext());
        //---------------------------------------------------------------------------
        //  Favicon
        //---------------------------------------------------------------------------
        Glide.with(getApplicationContext())
                .load(dictionaryInfo.faviconUrl)
                .error(R.drawable.ic_dictionary)
                .priority(Priority.IMMEDIATE)
                .into(binding.favicon);
        //---------------------------------------------------------------------------
        //  Dictionary label
        //---------------------------------------------------------------------------
        binding.title.setText(dictionaryInfo.title);
    }

    /**
     * Maps the stored latency in milliseconds to a label: 350 gives sub_0, 600 gives sub_1, and
     * anything else, such as the 1000 written by the long option, gives sub_2.
     */
    private void showRecogLatency() {
        final int latency = AppPreferences.getRecogLatency(getApplicationContext());
        if(latency == 350) {
            binding.recogLatency.setText(R.string.settings_item_recognition_latency_sub_0);
        }
        else if(latency == 600) {
            binding.recogLatency.setText(R.string.settings_item_recognition_latency_sub_1);
        }
        else {
            binding.recogLatency.setText(R.string.settings_item_recognition_latency_sub_2);
        }
    }

    private void showLocale() {
        TtsLanguage ttsLanguage = AppPreferences.getTtsLanguage(getApplicationContext());
        binding.locale.setText(ttsLanguage.locale_name);
    }

    private void showTtsPitch() {
        float ttsPitch = AppPreferences.getTtsPitch(getApplicationContext());
        // The pitch label resource may contain line breaks; they are stripped so the label fits on
        // this single summary row.
        String pitchText = getString(SettingsTTSPitchActivity.getPitchLabel(ttsPitch)).replace("\n", "");
        binding.ttsPitch.setText(pitchText);
    }

    private void showTtsSpeechRate() {
        float speechRate = AppPreferences.getTtsSpeechRate(getApplicationContext());
        String text = getString(SettingsTTSSpeechRateActivity.getSpeechRateLabel(speechRate));
        binding.ttsSpeechRate.setText(text);
    }

    /**
     * Shows the local version string and shows the update container only when the remote-config
     * value "app_release_version" is numerically greater. For example, a remote "1.1" parses to
     * 1.1 > 1.0 and the banner is VISIBLE, while "1.000" is equal and it is GONE.
     */
    private void updateVersionVisibility() {
        String current_version = "1.000";
        binding.version.setText(current_version);
        try {
            float current = Float.parseFloat(current_version);
            Logger.debug(logger, "current_version : " + current);
            float app_release_version = Float.parseFloat(getRemoteConfig().getString("app_release_version"));
            Logger.debug(logger, "app_release_version : " + app_release_version);
            // If either string does not parse as a float, the exception skips this line and the
            // container keeps whatever visibility it already had.
            binding.updateContainer.setVisibility((app_release_version > current) ? View.VISIBLE : View.GONE);
        }
        catch (Exception e) {

        }
    }

    public void openDictionaries() {
        Logger.info(logger, "#### onDictionaryClick() ####");

        Intent intent = SettingsDictionariesActivity.createIntent(getApplicationContext());
        startActivity(intent);
    }

    public void sendFeedback() {
        Logger.info(logger, "#### onFeedbackClick() ####");

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; recipient and
        // subject come from the extras.
        Intent intent = new Intent(Intent. ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // Starting the intent only when some activity resolves it avoids an
        // ActivityNotFoundException on devices without an email app.
        if(intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void openOpensourceLicenses() {
        Logger.info(logger, "#### onOpensourceClick() ####");

        Intent intent = SettingsOpensourcesActivity.createIntent(getApplicationContext());
        startActivity(intent);
    }

    public void openPrivacyPolicy() {
        Logger.info(logger, "#### onPrivacyPolicyClick() ####");

        Intent intent = SettingsPrivacyPolicyActivity.createIntent(getApplicationContext());
        startActivity(intent);
    }

    public void rateTheApp() {
        Logger.info(logger, "#### onRateTheAppClick() ####");

        // openStore is inherited from BaseActivity. It runs before the analytics call, so a
        // failure in analytics cannot prevent opening the store.
        openStore();
        //----------------------------------------------------------
        //  FireBase Analytics
        //----------------------------------------------------------
        try {
            Bundle bundle = new Bundle();
            bundle.putString("locale", Locale.getDefault().getLanguage());
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
            // The event carries only the device language code; any exception from Firebase is
            // caught so the click never crashes.
            analytics.logEvent("m_go_rate_app", bundle);
        }
        catch (Exception e) {

        }
    }

    public void openRecogLatency() {
        Logger.info(logger, "#### onRecogLatencyClick() ####");

        Intent intent = SettingsRecogLatencyActivity.createIntent(getApplicationContext());
        startActivity(intent);
    }

    public void openTtsLanguages() {
        Logger.info(logger, "#### onTTSLanguageClick() ####");

        Intent intent = SettingsTTSLanguagesActivity.newIntent(getApplicationContext());
        startActivity(intent);
    }

    public void openTtsPitch() {
        Logger.info(logger, "#### onTTSPitchClick() ####");

        Intent intent = SettingsTTSPitchActivity.newIntent(getApplicationContext());
        startActivity(intent);
    }

    public void openTtsSpeechRate() {
        Logger.info(logger, "#### onTTSSpeechRateClick() ####");

        Intent intent = SettingsTTSSpeechRateActivity.newIntent(getApplicationContext());
        startActivity(intent);
    }

    public void openTermsOfService() {
        Logger.info(logger, "#### onTermsOfServiceClick() ####");

        Intent intent = SettingsEULAActivity.createIntent(getApplicationContext());
        startActivity(intent);
    }

    public void openVersion() {
        Logger.info(logger, "#### onVersionClick() ####");

        Intent intent = SettingsVersionActivity.newIntent(getApplicationContext());
        startActivity(intent);
    }

    @Override
    @CallSuper
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.info(logger, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");

        // Only request code 2006 is handled. An OK result starts this settings screen again, and
        // any other result is passed to the inherited handleSignInResult.
        if (requestCode == 2006) {
            if(resultCode == RESULT_OK) {
                Intent intent = createIntent(getApplicationContext());
                startActivity(intent);
            }
            else {
                handleSignInResult(requestCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setActivity hands this activity to the generated binding, so the layout's binding
        // expressions can reach its public methods.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settings_main);
        binding.setActivity(this);

        // Slide-in animation for opening; onPause plays the reverse pair when the activity
        // finishes.
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_swing_out_left);
        setSupportActionBar(binding.toolbar);
        // getSupportActionBar can return null, so the action bar setup is guarded; a failure only
        // leaves the default home icon.
        try {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_tune_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing pause gets the exit animation, so covering this screen with a
        // sub-screen keeps the normal transition.
        if (isFinishing()) {
            overridePendingTransition(R.anim.activity_swing_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(logger, "#### onResume() ####");

        // Refresh order does not matter; each step reads its own preference and writes its own
        // view.
        loadDictionaryHeader();
        showRecogLatency();
        showLocale();
        showTtsPitch();
        showTtsSpeechRate();
        updateVersionVisibility();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up button behave exactly like the system back key; returning true
        // marks the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onAfterResume() {

    }
}
