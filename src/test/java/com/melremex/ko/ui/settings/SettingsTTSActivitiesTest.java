/*
 * Drives the three text-to-speech settings screens under Robolectric and checks what each stores
 * in AppPreferences and shows. The language test lays out the RecyclerView by hand so rows exist,
 * clicks a checkbox, then pauses and resumes the activity. The pitch and speech-rate tests set a
 * SeekBar, end the drag through its listener and idle the main looper before reading the label,
 * the stored value and the broadcasts that listen caught.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTTSActivitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receivers from listen; JUnit builds a new instance per test, so it starts
     * empty each time.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Records every Intent for action sent through the app's LocalBroadcastManager; call it before
     * the activity is built so none is missed.
     */
    private void listen(String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    /**
     * Measure spec 0 is UNSPECIFIED; laying the list out on 1080 by 1920 makes it bind view
     * holders for the visible rows, without which findViewHolderForAdapterPosition gives null. The
     * helpers redo it on each lookup so rows rebound after a click are read.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static CheckBox check(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_language);
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.language)).getText().toString();
    }

    @Test
    public void languageListOffersAutoDefaultAndTheArrayAndStoresTheChoice() {
        ActivityController<SettingsTTSLanguagesActivity> controller = Robolectric.buildActivity(SettingsTTSLanguagesActivity.class,
                SettingsTTSLanguagesActivity.newIntent(context)).setup();
        RecyclerView list = controller.get().findViewById(R.id.languages);
        String[] languages = context.getResources().getStringArray(R.array.tts_languages);
        // Two fixed rows, automatic and system default, precede the array's entries, which begin
        // at position 2.
        assertEquals(2 + languages.length, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.tts_language_item_auto), label(list, 0));
        assertEquals(context.getString(R.string.tts_language_item_system), label(list, 1));
        assertEquals("Korean", label(list, 2));

        // Automatic is checked before any pick; a click on row 2 must move the single check there.
        assertTrue(check(list, 0).isChecked());
        check(list, 2).performClick();
        // Runs what the click posted to the main thread before the rows are read again.
        ShadowLooper.idleMainLooper();
        assertTrue(check(list, 2).isChecked());
        assertFalse(check(list, 0).isChecked());

        // The pick is read from AppPreferences after pause, as a locale code and a display name.
        controller.pause();
        assertEquals("ko_KR", AppPreferences.getTtsLanguage(context).locale);
        assertEquals("Korean", AppPreferences.getTtsLanguage(context).locale_name);

        controller.resume();
        assertTrue(check(list, 2).isChecked());
    }

    @Test
    public void pitchSeekBarStoresProgressPlusFiveTenthsAndBroadcastsIt() {
        listen("hwd.intent.action.TTS_SETTING_PITCH");
        SettingsTTSPitchActivity activity = Robolectric.buildActivity(SettingsTTSPitchActivity.class,
                SettingsTTSPitchActivity.newIntent(context)).setup().get();
        SeekBar tuner = activity.findViewById(R.id.ttsPitchTuner);
        TextView text = activity.findViewById(R.id.pitchText);
        // Progress 5 maps to (5 + 5) / 10 = 1.0, shown as normal.
        assertEquals(5, tuner.getProgress());
        assertEquals(activity.getString(R.string.item_tts_pitch_normal), text.getText().toString());

        // By (p + 5) / 10: 0 gives 0.5 and 4 gives 0.9 (low), 8 gives 1.3 (normal), 12 gives 1.7
        // (high), 15 gives 2.0 (very high).
        int[] progress = {0, 4, 8, 12, 15};
        int[] labels = {R.string.item_tts_pitch_low, R.string.item_tts_pitch_low, R.string.item_tts_pitch_normal,
                R.string.item_tts_pitch_high, R.string.item_tts_pitch_very_high};
        for (int i = 0; i < progress.length; i++) {
            tuner.setProgress(progress[i]);
            // setProgress does not end a drag, so the test calls onStopTrackingTouch on the
            // listener the shadow holds, as a finished drag would.
            shadowOf(tuner).getOnSeekBarChangeListener().onStopTrackingTouch(tuner);
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(labels[i]), text.getText().toString());
            assertEquals((progress[i] + 5) / 10f, AppPreferences.getTtsPitch(context), 0.0001f);
        }
        // One broadcast per stop; the fifth, from progress 15, carries (15 + 5) / 10 = 2.0, and
        // the default 0 fails if the extra is absent.
        assertEquals(progress.length, broadcasts.size());
        assertEquals(2.0f, broadcasts.get(4).getFloatExtra("hwd.intent.extra.TTS_PITCH", 0), 0.0001f);
    }

    @Test
    public void speechRateSeekBarStoresProgressPlusFiveTenthsAndBroadcastsIt() {
        listen("hwd.intent.action.TTS_SETTING_SPEECH_RATE");
        // Stored before launch so the bar opens at 1.2 * 10 - 5 = 7, inverting (p + 5) / 10.
        AppPreferences.setTtsSpeechRate(context, 1.2f);
        SettingsTTSSpeechRateActivity activity = Robolectric.buildActivity(SettingsTTSSpeechRateActivity.class,
                SettingsTTSSpeechRateActivity.newIntent(context)).setup().get();
        SeekBar tuner = activity.findViewById(R.id.ttsSpeechRateTuner);
        TextView text = activity.findViewById(R.id.speechRateText);
        assertEquals(7, tuner.getProgress());

        // 0 gives 0.5 (slow), 5 gives 1.0 (normal), 9 gives 1.4 (fast), 13 gives 1.8 (very fast).
        int[] progress = {0, 5, 9, 13};
        int[] labels = {R.string.item_tts_speech_rate_slow, R.string.item_tts_speech_rate_normal,
                R.string.item_tts_speech_rate_fast, R.string.item_tts_speech_rate_very_fast};
        for (int i = 0; i < progress.length; i++) {
            tuner.setProgress(progress[i]);
            shadowOf(tuner).getOnSeekBarChangeListener().onStopTrackingTouch(tuner);
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(labels[i]), text.getText().toString());
            assertEquals((progress[i] + 5) / 10f, AppPreferences.getTtsSpeechRate(context), 0.0001f);
            // Broadcast i must hold the value from the i-th stop, so broadcasts arrive in step
            // with the stops.
            assertEquals((progress[i] + 5) / 10f, broadcasts.get(i).getFloatExtra("hwd.intent.extra.TTS_SPEECH_RATE", 0), 0.0001f);
        }
    }
}
