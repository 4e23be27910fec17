/*
 * Tests the settings hub: its rows show values stored in AppPreferences, each row opens its
 * screen, feedback depends on an installed mail app, and the update row depends on the remote
 * release value. findByText is shared with the other settings tests, which find rows and buttons
 * by their visible labels instead of by id. setUp stores a prime dictionary because the hub shows
 * its title at the top.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Dictionary;
import app.model.TtsLanguage;

@RunWith(RobolectricTestRunner.class)
public class SettingsMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        // The hub reads the prime dictionary's title, so each test starts with this one stored.
        AppPreferences.setPrimeDictionary(context, new Dictionary("https://dic.example/search?q={query}", "ko", null, "Example Dictionary"));
    }

    private SettingsMainActivity open() {
        return Robolectric.buildActivity(SettingsMainActivity.class, SettingsMainActivity.createIntent(context)).setup().get();
    }

    /** The view whose text is the given string, e.g. a row's label. */
    static View findByText(View view, String text) {
        // contentEquals compares the CharSequence as it is, so styled text matches without first
        // converting it to a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // A depth-first search over the view tree. The first match in child order wins, and null
        // is returned when nothing matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent tapRow(Activity activity, int labelId) {
        ((View) findByText(activity.getWindow().getDecorView(), activity.getString(labelId)).getParent()).performClick();
        // The tap goes to the label's parent, the row, as a user's tap on the row would. Returns
        // null if the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hubShowsTheSettingsAndEachRowOpensItsScreen() {
        // 350 ms is shown with the short label (sub_0), a pitch of 1.5 as high, and a speech rate
        // of 0.7 as slow.
        AppPreferences.setRecogLatency(context, 350);
        // The language value packs a locale and a display name together; the hub shows only the
        // name, "Japanese".
        AppPreferences.setTtsLanguage(context, new TtsLanguage("ja_JP___Japanese"));
        AppPreferences.setTtsPitch(context, 1.5f);
        AppPreferences.setTtsSpeechRate(context, 0.7f);
        SettingsMainActivity activity = open();

        assertEquals("Example Dictionary", text(activity, R.id.title));
        assertEquals(activity.getString(R.string.settings_item_recognition_latency_sub_0), text(activity, R.id.recogLatency));
        assertEquals("Japanese", text(activity, R.id.locale));
        // The high-pitch label may contain a line break in its resource; the hub shows it on one
        // line.
        assertEquals(activity.getString(R.string.item_tts_pitch_high).replace("\n", ""), text(activity, R.id.ttsPitch));
        assertEquals(activity.getString(R.string.item_tts_speech_rate_slow), text(activity, R.id.ttsSpeechRate));
        // The version row shows "1.000". With no newer remote release set, the update row is gone.
        assertEquals("1.000", text(activity, R.id.version));
        assertEquals(View.GONE, activity.findViewById(R.id.updateContainer).getVisibility());

        ((View) activity.findViewById(R.id.favicon).getParent()).performClick();
        // The prime dictionary row is reached through the favicon's parent, and it opens the
        // dictionary list.
        assertEquals(SettingsDictionariesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // labels and screens are parallel arrays: the row labelled labels[i] must open screens[i].
        int[] labels = {R.string.settings_item_recognition_latency, R.string.settings_item_tts_language,
                R.string.settings_item_tts_pitch, R.string.settings_item_tts_speech_rate, R.string.settings_item_version,
                R.string.settings_item_terms_of_service, R.string.settings_item_privacy_policy, R.string.settings_item_opensource_licenses};
        Class<?>[] screens = {SettingsRecogLatencyActivity.class, SettingsTTSLanguagesActivity.class,
                SettingsTTSPitchActivity.class, SettingsTTSSpeechRateActivity.class, SettingsVersionActivity.class,
                SettingsEULAActivity.class, SettingsPrivacyPolicyActivity.class, SettingsOpensourcesActivity.class};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screens[i].getName(), tapRow(activity, labels[i]).getComponent().getClassName());
        }

        // Rate-the-app opens a VIEW intent on this app's market page instead of an in-app screen.
        Intent store = tapRow(activity, R.string.settings_item_rate_app);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melremex.ko", store.getDataString());
    }

    @Test
    public void feedbackOpensAMailAppOnlyWhenOneIsInstalled() {
        SettingsMainActivity activity = open();
        // With no app able to handle a mailto SENDTO intent, the feedback tap starts nothing.
        assertNull(tapRow(activity, R.string.settings_item_feedback));

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        // Registering a resolver for exactly this intent makes the package manager report an
        // installed mail app.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        Intent mail = tapRow(activity, R.string.settings_item_feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The mail goes to one fixed recipient, with the app name as its subject.
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(context.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void updateRowShowsOnlyWhenTheRemoteReleaseIsNewer() {
        // A remote release of 1.05 counts as newer than the installed version shown as 1.000, so
        // the update row appears.
        FirebaseRemoteConfig.getInstance().setRemoteValue("app_release_version", "1.05");
        // fetched and activated by the screens opened before this one
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        SettingsMainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.updateContainer).getVisibility());
    }
}
