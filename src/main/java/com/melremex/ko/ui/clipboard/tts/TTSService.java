/*
 * Reads a list of words aloud in order, each followed by its note, from a list, current index and
 * playing/looping flags set in onStartCommand. The receiver's control actions change that state.
 * speakCurrent queues the word and note as utterances, each in its own locale; when the engine
 * finishes the last one, onWordSpoken moves on through moveTo. Every change is broadcast back so
 * the player screen can mirror it. The engine starts asynchronously: ready gates speaking, and
 * onInit starts the first word if a start command came first.
 */
package com.melremex.ko.ui.clipboard.tts;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.prefs.AppPreferences;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;
import app.model.TtsPlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks the player's words one after another, each word followed by its note. It is started,
 * not bound, and talks to TTSPlayerActivity only through local broadcasts: it takes the
 * TTS_CONTROL_* and TTS_SETTING_* actions and answers with TTS_PLAY_MOVE, TTS_PLAY_TOGGLE and
 * TTS_LOOP_TOGGLE.
 */
public class TTSService extends Service
{
    /**
     * True from onCreate to onDestroy, so other code in the process can check for a running
     * service without binding.
     */
    public static boolean isRunning;

    private final LogContext logger = new LogContext(TTSService.class.getName(), TTSService.class.getSimpleName(), Thread.currentThread());
    /**
     * The engine reports on its own thread; callbacks are posted here so index and playing are
     * only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first onStartCommand.
     */
    private ArrayList<DictionaryWord> words;
    private int index;
    private boolean playing, looping;

    private TextToSpeech tts;
    private boolean ready;
    /**
     * Counts up for the whole service life, so every utterance id is unique.
     */
    private int utteranceCount;
    // Only the end of the last utterance of the current word moves on, so the ends of utterances
    // cut off by stop() are ignored.
    private String lastUtteranceId;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            Logger.i(logger, "controlReceiver onReceive(context, " + intent + ")");
            String action = intent.getAction();
            if ("hwd.intent.action.TTS_CONTROL_PLAY_TOGGLE".equals(action))
            {
                // A missing extra keeps the current state. Pausing stops the engine and drops the
                // queued utterances; resuming starts the current word again from its beginning.
                playing = intent.getBooleanExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", playing);
                if (playing)
                    speakCurrent();
                else
                    tts.stop();

                Intent reply = new Intent("hwd.intent.action.TTS_PLAY_TOGGLE");
                reply.putExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", playing);
                send(reply);
            }
            else if ("hwd.intent.action.TTS_CONTROL_LOOP_TOGGLE".equals(action))
            {
                // Only the flag changes; it takes effect at the next end of a word or move.
                looping = intent.getBooleanExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", looping);

                Intent reply = new Intent("hwd.intent.action.TTS_LOOP_TOGGLE");
                reply.putExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", looping);
                send(reply);
            }
            else if ("hwd.intent.action.TTS_CONTROL_PLAY_MOVE".equals(action))
            {
                // With 5 words at index 4, "next" gives 5: looping wraps it to (5 + 5) % 5 = 0,
                // otherwise it stays 4. "Previous" from 0 gives -1, which wraps to (-1 + 5) % 5 =
                // 4; adding the size keeps the remainder non-negative.
                boolean isNext = intent.getBooleanExtra("hwd.intent.extra.TTS_MOVE_ISNEXT", true);
                int newIndex = index + (isNext ? 1 : -1);
                // Past either end the index wraps when looping and stays put otherwise.
                if (newIndex < 0 || newIndex >= words.size())
                    newIndex = looping ? (newIndex + words.size()) % words.size() : index;
                // Runs even when the index did not change, so a playing word restarts and the
                // position is broadcast.
                moveTo(newIndex, isNext);
            }
            else if ("hwd.intent.action.TTS_CONTROL_STOP".equals(action))
            {
                // Leads to onDestroy, which unregisters and releases the engine.
                stopSelf();
            }
            else if ("hwd.intent.action.TTS_SETTING_PITCH".equals(action))
            {
                // The fallback is the saved preference; the new value applies to utterances queued
                // later.
                tts.setPitch(intent.getFloatExtra("hwd.intent.extra.TTS_PITCH", AppPreferences.getTtsPitch(getApplicationContext())));
            }
            else if ("hwd.intent.action.TTS_SETTING_SPEECH_RATE".equals(action))
            {
                tts.setSpeechRate(intent.getFloatExtra("hwd.intent.extra.TTS_SPEECH_RATE", AppPreferences.getTtsSpeechRate(getApplicationContext())));
            }
        }
    };

    /**
     * Carries the same four extras as TTSPlayerActivity.createIntent. index must be a valid
     * position in words.
     */
    public static Intent createIntent(Context context, ArrayList<DictionaryWord> words, int index, boolean isLoop, boolean isPlay)
    {
        // Read by onStartCommand; playing is on unless the caller says otherwise.
        Intent i = new Intent(context, TTSService.class);
        i.putParcelableArrayListExtra("hwd.intent.extra.MODELS_WORDS", words);
        i.putExtra("hwd.intent.extra.TTS_MOVE_INDEX", index);
        i.putExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", isLoop);
        i.putExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", isPlay);

        return i;
    }

    @Override public void onCreate()
    {
        super.onCreate();
        isRunning = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hwd.intent.action.TTS_CONTROL_PLAY_TOGGLE");
        intentFilter.addAction("hwd.intent.action.TTS_CONTROL_LOOP_TOGGLE");
        intentFilter.addAction("hwd.intent.action.TTS_CONTROL_PLAY_MOVE");
        intentFilter.addAction("hwd.intent.action.TTS_CONTROL_STOP");
        intentFilter.addAction("hwd.intent.action.TTS_SETTING_PITCH");
        intentFilter.addAction("hwd.intent.action.TTS_SETTING_SPEECH_RATE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);

        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
        {
            @Override public void onInit(int status)
            {
                Logger.i(logger, "onInit(" + status + ")");
                // On failure ready stays false, so speakCurrent never speaks and the service waits
                // for a stop.
                if (status != TextToSpeech.SUCCESS) return;

                ready = true;
                tts.setPitch(AppPreferences.getTtsPitch(getApplicationContext()));
                tts.setSpeechRate(AppPreferences.getTtsSpeechRate(getApplicationContext()));
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
                {
                    @Override public void onStart(String utteranceId)
                    {
                    }

                    // Called on the engine's thread; the move happens on the main thread.
                    @Override public void onDone(final String utteranceId)
                    {
                        handler.post(new Runnable()
                        {
                            @Override public void run()
                            {
                                // The id is compared when the runnable runs, so an end that
                                // arrives after a newer speakCurrent does not advance.
                                if (utteranceId.equals(lastUtteranceId)) onWordSpoken();
                            }
                        });
                    }

                    @Override public void onError(String utteranceId)
                    {
                    }
                });

                // Starts the word that a start command set before the engine was ready.
                if (playing && words != null) speakCurrent();
            }
        });
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.i(logger, "onStartCommand(" + intent + ")");
        // Each start command replaces the whole list and position.
        words = intent.getParcelableArrayListExtra("hwd.intent.extra.MODELS_WORDS");
        index = intent.getIntExtra("hwd.intent.extra.TTS_MOVE_INDEX", 0);
        looping = intent.getBooleanExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", false);
        playing = intent.getBooleanExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", true);

        // Before the engine is ready, onInit starts the first word instead.
        if (ready && playing) speakCurrent();

        // The list only comes from an intent, so the service is not recreated after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override public void onDestroy()
    {
        isRunning = false;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        // Stopping before shutdown drops any queued utterances.
        tts.stop();
        tts.shutdown();
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent)
    {
        // Binding is not supported; control goes through broadcasts only.
        return null;
    }

    /**
     * The last word moves on to the first only when looping; otherwise playing stops there.
     */
    private void onWordSpoken()
    {
        // A pause that arrives before the posted end is handled keeps the position.
        if (!playing) return;

        if (index + 1 < words.size())
            moveTo(index + 1, true);
        else if (looping)
            moveTo(0, true);
        else
        {
            // Stopping at the last word keeps its index and sends the move with playing false, so
            // the screen shows that playback has stopped.
            playing = false;
            sendMove(true);
        }
    }

    private void moveTo(int newIndex, boolean isNext)
    {
        // Stopping before the index changes drops the rest of the old word; its ends no longer
        // match lastUtteranceId once speakCurrent runs, and onWordSpoken ignores them while
        // paused.
        tts.stop();
        index = newIndex;
        if (playing) speakCurrent();
        sendMove(isNext);
    }

    private void sendMove(boolean isNext)
    {
        Intent intent = new Intent("hwd.intent.action.TTS_PLAY_MOVE");
        intent.putExtra("hwd.intent.extra.TTS_MOVE_INDEX", index);
        intent.putExtra("hwd.intent.extra.TTS_MOVE_ISNEXT", isNext);
        // The full state is sent so the receiver can sync from any single broadcast.
        intent.putExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", playing);
        intent.putExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", looping);
        send(intent);
    }

    private void send(Intent intent)
    {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Queues the current word and then its note, each run of text in its own locale.
     */
    private void speakCurrent()
    {
        if (!ready) return;
        // Clears anything still queued, so words never overlap.
        tts.stop();

        DictionaryWord word = words.get(index);
        TtsPlayItem item = new TtsPlayItem(word.word, word.note);
        String language = AppPreferences.getTtsLanguage(getApplicationContext()).locale;
        analyze(item, item.word, language);
        // The note is spoken only when non-empty.
        if (!TextUtils.isEmpty(item.note)) analyze(item, item.note, language);
        Logger.d(logger, "speak " + item);

        for (Pair<String, Locale> part : item.analyzed)
        {
            tts.setLanguage(part.second);
            // After the loop this names the final part. For example, "사과" with note "apple" under
            // "auto" queues tts_1 in Korean and tts_2 in English, and only tts_2's end advances.
            lastUtteranceId = "tts_" + (++utteranceCount);
            tts.speak(part.first, TextToSpeech.QUEUE_ADD, null, lastUtteranceId);
        }
    }

    /**
     * "auto" splits the text into runs of one script; "default" is the device locale; anything
     * else is a locale name such as "en_US".
     */
    private static void analyze(TtsPlayItem item, String text, String language)
    {
        // Empty text adds no part.
        if (TextUtils.isEmpty(text)) return;

        if ("auto".equals(language))
        {
            item.analyzed.addAll(splitByScript(text));
        }
        else if ("default".equals(language))
        {
            item.analyzed.add(new Pair<>(text, Locale.getDefault()));
        }
        else
        {
            String[] parts = language.split("_");
            // "en_US" gives Locale("en", "US") and a name without "_", such as "ko", gives
            // Locale("ko").
            item.analyzed.add(new Pair<>(text, parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0])));
        }
    }

    /**
     * Spaces, digits and punctuation stay with the run they are in; text made only of them is
     * spoken in the device locale.
     */
    static List<Pair<String, Locale>> splitByScript(String text)
    {
        List<Pair<String, Locale>> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Locale runLocale = null;

        // The text is walked by code points, so chars outside the BMP keep both halves together.
        for (int i = 0; i < text.length(); )
        {
            int codePoint = text.codePointAt(i);
            Locale locale = localeOf(Character.UnicodeScript.of(codePoint));
            // A run ends only when a char of another known script appears. For "Hi 안녕", "Hi "
            // closes at "안" as ("Hi", English), then ("안녕", Korean) follows.
            if (locale != null && runLocale != null && !locale.equals(runLocale))
            {
                runs.add(new Pair<>(run.toString().trim(), runLocale));
                run.setLength(0);
            }
            // Chars with no script of their own keep the run's locale; leading ones join the first
            // script run, as in "3개", which becomes one Korean run.
            if (locale != null) runLocale = locale;
            run.appendCodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
        // Text such as "123" has no script chars, so runLocale stays null and it goes to the
        // device locale.
        if (run.toString().trim().length() > 0)
            runs.add(new Pair<>(run.toString().trim(), runLocale == null ? Locale.getDefault() : runLocale));

        return runs;
    }

    /**
     * Scripts without their own case map to the device locale, so two such scripts side by side
     * merge into one run.
     */
    private static Locale localeOf(Character.UnicodeScript script)
    {
        switch (script)
        {
            case HANGUL:
                return Locale.KOREAN;
            case HIRAGANA:
            case KATAKANA:
                return Locale.JAPANESE;
            case HAN:
                return Locale.CHINESE;
            case LATIN:
                return Locale.ENGLISH;
            case COMMON:
            case INHERITED:
                return null;
            default:
                return Locale.getDefault();
        }
    }
}
