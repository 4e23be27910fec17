/*
 * Exercises text-to-speech playback end to end: checked words in the clipboard list launch
 * TTSPlayerActivity, which starts TTSService, and the service speaks through Robolectric's
 * ShadowTextToSpeech. The tests read the spoken text list, the current language and the engine's
 * parameter bundle to check speaking order, stopping, looping, pause, per-script language choice
 * and pitch and rate changes. Launched activities and services are only recorded, so the test
 * builds each one from the recorded intent itself. It then fires the engine's init callback by
 * hand through startService. The static TTSService.isRunning flag and the three controllers are
 * reset before each test and torn down after it.
 */
package com.melremex.ko.ui.clipboard.tts;

import static com.melremex.ko.ui.clipboard.ClipBoardActivityTest.waitFor;
import static com.melremex.ko.ui.clipboard.ClipBoardActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.clipboard.ClipBoardActivity;
import com.melremex.ko.ui.settings.SettingsTTSPitchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.model.KeyedRecord;
import app.model.TtsLanguage;

@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ClipBoardActivity clipboard;
    private ActivityController<TTSPlayerActivity> player;
    private ServiceController<TTSService> service;

    @Before
    public void setUp() {
        TestSupport.reset();
        // isRunning is static, so a value left by an earlier test's service would carry into this
        // one; the first test later expects it to become true.
        TTSService.isRunning = false;
    }

    @After
    public void tearDown() {
        // Each field stays null when a test never built that component, hence the null checks.
        if (service != null) service.destroy();
        if (player != null) player.get().finish();
        if (clipboard != null) clipboard.finish();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service the way the player does and lets the engine come up. */
    private ShadowTextToSpeech startService(Intent intent) {
        service = Robolectric.buildService(TTSService.class, intent).create().startCommand(0, 1);
        // getLastTextToSpeechInstance returns the engine most recently created, so this must run
        // straight after the service is created and started. Otherwise a different instance could
        // be picked up.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    private String shownWord() {
        // The player shows the current word in the fragment inside contentContainer; the word is
        // read from that fragment's ttsWord view.
        TtsWordItem page = (TtsWordItem) player.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        return ((TextView) page.getView().findViewById(R.id.ttsWord)).getText().toString();
    }

    private void click(int id) {
        player.get().findViewById(id).performClick();
        idle();
    }

    @Test
    public void checkedWordsOpenThePlayer_serviceSpeaksThemInOrder_controlsActOnIt() throws Exception {
        // A pitch of 0.5f should reach the engine as 50, because TextToSpeech keeps pitch and rate
        // as hundredths in its params bundle, which ttsParams reads back.
        AppPreferences.setTtsPitch(context, 0.5f);
        DatabaseReference words = FirebaseDatabase.getInstance().getReference().child("u_clipboard").child(TestSupport.signIn().getUid());
        // The third word has an empty meaning, so it is spoken alone; the other two each produce
        // two utterances, the word and then its meaning.
        for (DictionaryWord word : Arrays.asList(word("사과", "apple", 1, 1), word("바나나", "banana", 2, 2), word("포도", "", 3, 3))) {
            words.child(KeyedRecord.createKey(word.word)).setValue(word);
        }
        clipboard = Robolectric.buildActivity(ClipBoardActivity.class, ClipBoardActivity.createIntent(context, false)).setup().get();
        RecyclerView list = clipboard.findViewById(R.id.rvWords);
        // waitFor keeps idling until all three rows are bound, so checkAll below selects all three
        // words.
        waitFor(() -> list.getChildCount() == 3);

        // check mode, all words, play
        clipboard.findViewById(R.id.btnGoStartExercise).performClick();
        // The clock is advanced so the switch to check mode takes effect before checkAll is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        clipboard.findViewById(R.id.checkAll).performClick();
        assertEquals("3/3", ((TextView) clipboard.findViewById(R.id.tvSelectedCount)).getText().toString());
        clipboard.findViewById(R.id.btnHearing).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The clipboard only records the launch, so the player is built from this intent by hand.
        // The service is built the same way from the player's recorded intent.
        Intent playerIntent = shadowOf(clipboard).getNextStartedActivity();
        assertEquals(TTSPlayerActivity.class.getName(), playerIntent.getComponent().getClassName());

        player = Robolectric.buildActivity(TTSPlayerActivity.class, playerIntent).setup();
        Intent serviceIntent = shadowOf(player.get()).getNextStartedService();
        assertEquals(TTSService.class.getName(), serviceIntent.getComponent().getClassName());
        ShadowTextToSpeech tts = startService(serviceIntent);
        assertTrue(TTSService.isRunning);
        assertEquals(50, ttsParams().getInt("pitch"));
        // Playback starts on "바나나", the first word, spoken as the word followed by its meaning.
        assertEquals("바나나", shownWord());
        assertEquals(Arrays.asList("바나나", "banana"), tts.getSpokenTextList());

        // each word's end moves on; without loop playing stops after the last word
        idle();
        // One idle lets each utterance's end advance to the next word until the last, giving five
        // utterances for three words (two, two, one). The play box then unchecks because looping
        // is off.
        assertEquals(Arrays.asList("바나나", "banana", "사과", "apple", "포도"), tts.getSpokenTextList());
        assertEquals("포도", shownWord());
        CheckBox play = player.get().findViewById(R.id.checkPlay);
        assertFalse(play.isChecked());

        // previous while stopped: the page moves, nothing is spoken
        click(R.id.btnTtsPrevious);
        assertEquals("사과", shownWord());
        // The count stays at five: moving pages while stopped speaks nothing.
        assertEquals(5, tts.getSpokenTextList().size());

        // play from there to the end
        click(R.id.checkPlay);
        // Playing from "사과" adds exactly its word, its meaning and "포도", then stops again at the
        // end.
        assertEquals(Arrays.asList("사과", "apple", "포도"), tail(tts.getSpokenTextList(), 3));
        assertFalse(play.isChecked());

        // loop on: next after the last word wraps to the first
        click(R.id.checkRepeat);
        assertTrue(((CheckBox) player.get().findViewById(R.id.checkRepeat)).isChecked());
        click(R.id.btnTtsNext);
        // With looping on, next from the last word "포도" wraps to the first word, "바나나".
        assertEquals("바나나", shownWord());

        // play, then pause before the word ends: it is not followed by the next one
        player.get().findViewById(R.id.checkPlay).performClick();
        // Both clicks happen before any idle, so the pause lands before the engine reports the
        // utterance's end.
        player.get().findViewById(R.id.checkPlay).performClick();
        idle();
        // "포도" at the front is the last utterance of the earlier run, showing that only "바나나" and
        // its meaning were added.
        assertEquals(Arrays.asList("포도", "바나나", "banana"), tail(tts.getSpokenTextList(), 3));
        assertTrue(tts.isStopped());
        assertFalse(play.isChecked());
        assertEquals("바나나", shownWord());

        // pitch and speech rate: the player opens the setting, whose change reaches the service
        click(R.id.btnTtsPitch);
        assertEquals(SettingsTTSPitchActivity.class.getName(), shadowOf(player.get()).getNextStartedActivity().getComponent().getClassName());
        // The pitch and rate broadcasts are sent straight to the local broadcast manager, so the
        // service must be registered there. Values of 1.5f and 0.8f should appear as 150 and 80 in
        // the engine's params.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("hwd.intent.action.TTS_SETTING_PITCH").putExtra("hwd.intent.extra.TTS_PITCH", 1.5f));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("hwd.intent.action.TTS_SETTING_SPEECH_RATE").putExtra("hwd.intent.extra.TTS_SPEECH_RATE", 0.8f));
        idle();
        assertEquals(150, ttsParams().getInt("pitch"));
        assertEquals(80, ttsParams().getInt("rate"));
    }

    @Test
    public void autoLanguageSpeaksEachScriptInItsLocale_fixedLanguageSpeaksAllInIt() {
        ArrayList<DictionaryWord> words = new ArrayList<>(Arrays.asList(word("사과", "빨간 apple 2개", 0, 0)));
        // With the default language setting, the meaning is split into runs by script: "빨간", then
        // "apple 2", then "개". The digit stays with the Latin run.
        ShadowTextToSpeech tts = startService(TTSService.createIntent(context, words, 0, false, true));
        assertEquals(Arrays.asList("사과", "빨간", "apple 2", "개"), tts.getSpokenTextList());
        // The engine's language ends as Korean, the locale of the last run "개".
        assertEquals(Locale.KOREAN, tts.getCurrentLanguage());
        // The first service is destroyed so that the next startService builds a fresh engine,
        // which getLastTextToSpeechInstance then returns.
        service.destroy();

        AppPreferences.setTtsLanguage(context, new TtsLanguage("en_US", "English"));
        tts = startService(TTSService.createIntent(context, words, 0, false, true));
        // With en_US fixed, the meaning is spoken whole in one utterance and the locale stays
        // Locale.US.
        assertEquals(Arrays.asList("사과", "빨간 apple 2개"), tts.getSpokenTextList());
        assertEquals(Locale.US, tts.getCurrentLanguage());
    }

    @Test
    public void loopingWrapsAfterTheLastWord() {
        ArrayList<DictionaryWord> words = new ArrayList<>(Arrays.asList(word("사과", "", 0, 0), word("포도", "", 0, 0)));
        // Playback starts at index 1, the last word "포도", with the first boolean flag set; the
        // test expects playback to wrap to "사과".
        ShadowTextToSpeech tts = startService(TTSService.createIntent(context, words, 1, true, true));
        // the engine's end of "포도" is the only utterance to finish here
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The looper is stepped one task at a time to limit how far playback runs; after three
        // tasks exactly one wrap has been spoken.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("포도", "사과"), tts.getSpokenTextList());
    }

    private static Bundle ttsParams() {
        // Reads the private mParams bundle of the platform TextToSpeech by reflection, where
        // setPitch and setSpeechRate store their values as integers.
        return ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
    }

    private static List<String> tail(List<String> list, int n) {
        // Returns a view of the last n entries; an n larger than the list's size makes subList
        // throw.
        return list.subList(list.size() - n, list.size());
    }
}
