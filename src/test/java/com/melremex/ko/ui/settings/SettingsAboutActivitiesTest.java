/*
 * Checks the informational settings screens: the version screen's update offer against a remote
 * release value, the open-source list and each licence page it opens, and the privacy and terms
 * texts. Each test starts from TestSupport.reset() and builds its activities fresh. The version
 * tests set the remote value before the screen is created, so the screen reads it on creation.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melremex.ko.BuildConfig;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Version, open-source licences, privacy policy and terms of service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutActivitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private SettingsVersionActivity openVersion() {
        // setup() takes the screen through create, start and resume, so its texts are filled in
        // when it is returned.
        return Robolectric.buildActivity(SettingsVersionActivity.class, SettingsVersionActivity.newIntent(context)).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void versionScreenOffersTheUpdateWhenTheRemoteReleaseIsNewer() {
        // With a remote release of 1.5 the release counts as newer, so the button with the
        // updatable label is enabled and opens the store page.
        FirebaseRemoteConfig.getInstance().setRemoteValue("app_release_version", "1.5");
        // fetched and activated by the screens opened before this one
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        SettingsVersionActivity activity = openVersion();
        // The button is found by its label, so the label is part of what is checked: in this state
        // only the updatable label exists.
        Button action = (Button) SettingsMainActivityTest.findByText(activity.getWindow().getDecorView(), activity.getString(R.string.description_updatable));

        assertEquals("v" + BuildConfig.VERSION_NAME, text(activity, R.id.tvVersionCurrent));
        // The release text is the remote value prefixed with "v".
        assertEquals("v1.5", text(activity, R.id.tvVersionRelease));
        assertTrue(action.isEnabled());
        action.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Tapping opens a market URI that names this app's package.
        assertEquals("market://details?id=com.melremex.ko", store.getDataString());
    }

    @Test
    public void versionScreenSaysLatestWhenTheRemoteReleaseIsNotNewer() {
        FirebaseRemoteConfig.getInstance().setRemoteValue("app_release_version", "0.9");
        // fetched and activated by the screens opened before this one
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        SettingsVersionActivity activity = openVersion();
        Button action = (Button) SettingsMainActivityTest.findByText(activity.getWindow().getDecorView(), activity.getString(R.string.description_new));

        // When the remote release is not newer, the release field shows the current version passed
        // through Float.parseFloat. The text is therefore the float form of the version name, not
        // the remote 0.9.
        assertEquals("v" + Float.parseFloat(BuildConfig.VERSION_NAME), text(activity, R.id.tvVersionRelease));
        // In this state the button carries the latest-version label and is disabled.
        assertFalse(action.isEnabled());
    }

    @Test
    public void openSourceListOpensEachLicenceText() {
        SettingsOpensourcesActivity list = Robolectric.buildActivity(SettingsOpensourcesActivity.class,
                SettingsOpensourcesActivity.createIntent(context)).setup().get();
        RecyclerView rows = list.findViewById(R.id.openSources);
        String[] titles = context.getResources().getStringArray(R.array.opensources);
        // The licence list holds exactly 13 entries, and the adapter shows one row per entry.
        assertEquals(13, titles.length);
        assertEquals(titles.length, rows.getAdapter().getItemCount());

        for (int i = 0; i < titles.length; i++) {
            // Rows beyond the screen have no view holder, so each row is scrolled to and laid out
            // in a 1080 by 1920 box before it is looked up.
            rows.scrollToPosition(i);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            TextView row = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.opensource);
            assertEquals(titles[i], row.getText().toString());
            row.performClick();
            // Each tap starts the licence screen, which is then built from that same intent.
            Intent intent = shadowOf(list).getNextStartedActivity();

            SettingsOpensourceActivity licence = Robolectric.buildActivity(SettingsOpensourceActivity.class, intent).setup().get();
            assertEquals(titles[i], licence.getTitle().toString());
            // The licence text must start with the entry title and a line break and must mention a
            // licence. The text is passed as the assertion message, so a failure shows it.
            assertTrue(text(licence, R.id.tvTitle), text(licence, R.id.tvTitle).startsWith(titles[i] + "\n"));
            assertTrue(text(licence, R.id.tvTitle).contains("License"));
        }
    }

    @Test
    public void privacyPolicyAndTermsShowTheirTexts() {
        SettingsPrivacyPolicyActivity privacy = Robolectric.buildActivity(SettingsPrivacyPolicyActivity.class,
                SettingsPrivacyPolicyActivity.createIntent(context)).setup().get();
        // Only the opening words of each text are checked.
        assertTrue(text(privacy, R.id.privacy).startsWith("Ko Dictionary - Privacy Policy"));

        SettingsEULAActivity terms = Robolectric.buildActivity(SettingsEULAActivity.class,
                SettingsEULAActivity.createIntent(context)).setup().get();
        assertTrue(text(terms, R.id.eulaText).startsWith("Ko Dictionary - Terms of Service"));
    }
}
