/*
 * Full-screen player view for a text-to-speech run over a list of DictionaryWord items; the
 * speaking is done by TTSService. onCreate starts the service if it is not running, shows the
 * current word in a TtsWordItem fragment and registers a local broadcast receiver. User actions
 * (play, loop, next, previous) go out as TTS_CONTROL_* broadcasts. Incoming TTS_PLAY_*, TTS_LOOP_*
 * and TTS_CONTROL_STOP broadcasts update playing, looping and index, the toggles, the shown page
 * and an elapsed-time counter. The controls panel slides in and out and hides itself after five
 * seconds without a tap.
 */
package com.melremex.ko.ui.clipboard.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.databinding.TtsPlayerActivityBinding;
import com.melremex.ko.model.DictionaryWord;
import com.melremex.ko.ui.settings.SettingsTTSPitchActivity;
import com.melremex.ko.ui.settings.SettingsTTSSpeechRateActivity;

import lib.common.core.log.Logger;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TTSPlayerActivity extends BaseActivity
{
    private TtsPlayerActivityBinding binding;

    /**
     * Read once from the launching intent; index selects the item shown.
     */
    private ArrayList<DictionaryWord> words;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Position in words of the page on screen. After onCreate, only a TTS_PLAY_MOVE broadcast
     * changes it.
     */
    private int index;
    /**
     * These mirror the state reported by broadcasts and serve as the fallback whenever a broadcast
     * lacks the matching extra.
     */
    private boolean playing, looping;
    /**
     * Non-null while a slide animation runs; toggleControls does nothing during that time.
     */
    private Animation controlsAnimation;

    /**
     * Seconds since the last startTimer. It is changed only inside runOnUiThread, so only on the
     * UI thread.
     */
    private int elapsedSeconds;
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override public void onReceive(Context context, Intent intent)
        {
            Logger.i(logger, "ttsServiceReceiver onReceive(context, " + intent + ")");
            String action = intent.getAction();
            if ("hwd.intent.action.TTS_PLAY_MOVE".equals(action))
            {
                // A missing extra keeps the current value. startTimer resets the count, so each
                // move while playing restarts the clock at 00:00.
                playing = intent.getBooleanExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", playing);
                Logger.i(logger, "isPlay : " + playing);
                if (playing)
                    startTimer();
                else
                {
                    // On a move while stopped the display goes back to 00:00, unlike
                    // TTS_PLAY_TOGGLE, which stops the clock but keeps the shown time.
                    stopTimer();
                    resetTimeDisplay();
                }

                looping = intent.getBooleanExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", looping);
                Logger.i(logger, "isLoop : " + looping);
                syncToggles();

                // The default is the current index, so a missing extra counts as no move and
                // returns before any fragment work.
                int newIndex = intent.getIntExtra("hwd.intent.extra.TTS_MOVE_INDEX", index);
                if (index == newIndex) return;

                // Extras are present here, since a differing index came from them. A missing
                // direction slides forward.
                boolean isNext = intent.getExtras().getBoolean("hwd.intent.extra.TTS_MOVE_ISNEXT", true);
                Logger.d(logger, "isNext : " + isNext);

                index = newIndex;

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment fragment = new TtsWordItem();

                Bundle bundle = new Bundle();
                bundle.putParcelable("hwd.intent.extra.MODELS_WORDS", words.get(index));
                fragment.setArguments(bundle);

                // Next enters from the right and previous from the left. The same pair is given
                // for the pop animations.
                if (isNext)
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
                else
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);

                ft.replace(R.id.contentContainer, fragment);
                // Each page joins the back stack, but onBackPressed finishes the activity, so Back
                // never pops these pages.
                ft.addToBackStack(null);
                // A broadcast can arrive after the activity saved its state; a plain commit would
                // throw then.
                ft.commitAllowingStateLoss();
            }
            else if ("hwd.intent.action.TTS_LOOP_TOGGLE".equals(action))
            {
                looping = intent.getBooleanExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", looping);
                Logger.i(logger, "isLoop : " + looping);
                syncToggles();
            }
            else if ("hwd.intent.action.TTS_PLAY_TOGGLE".equals(action))
            {
                playing = intent.getBooleanExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", playing);
                Logger.i(logger, "isPlay : " + playing);
                syncToggles();

                if (playing)
                    startTimer();
                else
                    stopTimer();
            }
            else if ("hwd.intent.action.TTS_CONTROL_STOP".equals(action))
            {
                // A stop broadcast closes the player.
                finish();
            }
        }
    };

    private final Handler handler = new Handler();
    // Hides the playback controls after a period without interaction
    private final Runnable hideControlsTask = new Runnable()
    {
        @Override public void run()
        {
            // Only hides: if the controls are not visible or the activity is finishing, a stale
            // post does nothing.
            if (!isFinishing() && binding.controlsView.getVisibility() == View.VISIBLE)
                toggleControls();
        }
    };

    /**
     * Restarts the 5000 ms countdown. Control taps call it, and so does the end of the slide-in.
     */
    private void resetHideTimer()
    {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }

    /**
     * The same extras are read in onCreate and passed on to TTSService.createIntent.
     */
    public static Intent createIntent(Context context, ArrayList<DictionaryWord> list, int index, boolean isLoop, boolean isPlay)
    {
        Intent i = new Intent(context, TTSPlayerActivity.class);
        i.putExtra("hwd.intent.extra.MODELS_WORDS", list);
        i.putExtra("hwd.intent.extra.TTS_MOVE_INDEX", index);
        i.putExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", isLoop);
        i.putExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", isPlay);

        return i;
    }

    private void resetTimeDisplay()
    {
        binding.timeText.setText("00:00");
    }

    /**
     * Listeners are removed while setChecked runs so that reflecting incoming state does not send
     * a control broadcast back. Example: an incoming PLAY_TOGGLE with playing=false calls
     * setChecked(false) with no listener, so no TTS_CONTROL_PLAY_TOGGLE goes out.
     */
    private void syncToggles()
    {
        binding.loopToggle.setOnCheckedChangeListener(null);
        binding.loopToggle.setChecked(looping);
        binding.loopToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Logger.i(logger, "#### checkRepeat onCheckedChanged(" + isChecked + ") ####");
                resetHideTimer();

                // The local looping field is not set here; it changes only when a TTS_LOOP_TOGGLE
                // or TTS_PLAY_MOVE broadcast arrives.
                Intent intent = new Intent("hwd.intent.action.TTS_CONTROL_LOOP_TOGGLE");
                intent.putExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", isChecked);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });

        binding.playToggle.setOnCheckedChangeListener(null);
        binding.playToggle.setChecked(playing);
        binding.playToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Logger.i(logger, "#### checkPlay onCheckedChanged(" + isChecked + ") ####");
                resetHideTimer();

                Intent intent = new Intent("hwd.intent.action.TTS_CONTROL_PLAY_TOGGLE");
                intent.putExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", isChecked);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * stopTimer runs first so that only one timer ticks. The first tick comes after 1000 ms, then
     * one each 1000 ms; after 75 ticks the text reads 01:15.
     */
    private void startTimer()
    {
        stopTimer();

        elapsedSeconds = 0;
        resetTimeDisplay();

        timerTask = new TimerTask()
        {
            @Override public void run()
            {
                // TimerTask runs on the Timer's own thread, so the count and the view are changed
                // on the UI thread.
                TTSPlayerActivity.this.runOnUiThread(new Runnable()
                {
                    @Override public void run()
                    {
                        elapsedSeconds++;
                        Logger.d(logger, "timerCount : " + elapsedSeconds);
                        int minutes = elapsedSeconds / 60;
                        int seconds = elapsedSeconds % 60;
                        // Minutes are not wrapped into hours: 605 s shows 10:05 and 3600 s shows
                        // 60:00.
                        String text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                        binding.timeText.setText(text);
                    }
                });
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }

    private void stopTimer()
    {
        if (timer != null)
        {
            // cancel stops future runs, and purge drops cancelled tasks from the timer's queue.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (timerTask != null) timerTask.cancel();
    }

    /**
     * The panel moves through GONE, VISIBLE, then INVISIBLE during the slide-out, then GONE again.
     * While an animation runs, or while the panel is INVISIBLE, neither branch acts, so repeated
     * taps are ignored until the slide ends.
     */
    public void toggleControls()
    {
        Logger.i(logger, "#### toggleControls() ####");
        if (binding.controlsView.getVisibility() == View.GONE)
        {
            if (controlsAnimation == null)
            {
                // Layout flags let the content lay out under the system bars, so it does not jump
                // when the bars return.
                binding.getRoot().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                controlsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
                binding.controlsView.setVisibility(View.VISIBLE);

                // The start offset is set before startAnimation so it takes effect; the slide-in
                // begins 100 ms after the call.
                controlsAnimation.setStartOffset(100);
                binding.controlsView.startAnimation(controlsAnimation);
                controlsAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override public void onAnimationEnd(Animation animation)
                    {
                        controlsAnimation = null;
                        resetHideTimer();
                    }

                    @Override public void onAnimationRepeat(Animation animation)
                    {
                    }
                });
            }
        }
        else if (binding.controlsView.getVisibility() == View.VISIBLE)
        {
            if (controlsAnimation == null)
            {
                // INVISIBLE keeps the panel's space, and a view with a running animation is still
                // drawn, so the slide-out is visible. The state also keeps both branches from
                // matching until the animation ends.
                binding.controlsView.setVisibility(View.INVISIBLE);
                controlsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_out);
                binding.controlsView.startAnimation(controlsAnimation);
                controlsAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override public void onAnimationEnd(Animation animation)
                    {
                        controlsAnimation = null;
                        binding.controlsView.setVisibility(View.GONE);
                        // Once the panel is gone, the bars are hidden in sticky immersive mode
                        // until the next show.
                        binding.getRoot().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }

                    @Override public void onAnimationRepeat(Animation animation)
                    {
                    }
                });


            }
        }
    }

    /**
     * Only asks for a move; index and the page change when the answering TTS_PLAY_MOVE broadcast
     * arrives.
     */
    public void onNextClick()
    {
        Logger.i(logger, "#### onNextClick() ####");
        resetHideTimer();

        Intent intent = new Intent("hwd.intent.action.TTS_CONTROL_PLAY_MOVE");
        intent.putExtra("hwd.intent.extra.TTS_MOVE_ISNEXT", true);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Same as onNextClick but backwards. The service's reply drives the page change.
     */
    public void onPreviousClick()
    {
        Logger.i(logger, "#### onPreviousClick() ####");
        resetHideTimer();

        Intent intent = new Intent("hwd.intent.action.TTS_CONTROL_PLAY_MOVE");
        intent.putExtra("hwd.intent.extra.TTS_MOVE_ISNEXT", false);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public void onTTSPitchClick()
    {
        Logger.i(logger, "#### onTTSPitchClick() ####");
        // Opens the settings screen on top; this player stays beneath it.
        startActivity(SettingsTTSPitchActivity.newIntent(getApplicationContext()));
    }

    public void onTTSSpeechRateClick()
    {
        Logger.i(logger, "#### onTTSSpeechRateClick() ####");
        startActivity(SettingsTTSSpeechRateActivity.newIntent(getApplicationContext()));
    }

    @Override public void onBackPressed()
    {
        // Finishes outright instead of popping the fragment back stack.
        Logger.i(logger, "#### onBackPressed() ####");
        finish();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger.i(logger, "#### onNewIntent(" + intent + ") ####");
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_ttsplayer);
        binding.setTtsPlayerActivity(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hwd.intent.action.TTS_PLAY_MOVE");
        intentFilter.addAction("hwd.intent.action.TTS_LOOP_TOGGLE");
        intentFilter.addAction("hwd.intent.action.TTS_PLAY_TOGGLE");
        intentFilter.addAction("hwd.intent.action.TTS_CONTROL_STOP");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);

        Intent intent = getIntent();
        // words must be present and index in range, since words.get(index) runs below without a
        // check.
        words = intent.getParcelableArrayListExtra("hwd.intent.extra.MODELS_WORDS");
        index = intent.getIntExtra("hwd.intent.extra.TTS_MOVE_INDEX", 0);
        looping = intent.getBooleanExtra("hwd.intent.extra.TTS_LOOP_ISLOOP", false);
        // Without extras, playback defaults to playing and not looping.
        playing = intent.getBooleanExtra("hwd.intent.extra.TTS_PLAY_ISPLAY", true);

        // If the service is already running it is not restarted; the extras then only seed this
        // screen's display.
        if (!TTSService.isRunning)
        {
            Intent startIntent = TTSService.createIntent(getApplicationContext(), words, index, looping, playing);
            startService(startIntent);
        }

        syncToggles();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new TtsWordItem();

        Bundle bundle = new Bundle();
        bundle.putParcelable("hwd.intent.extra.MODELS_WORDS", words.get(index));
        fragment.setArguments(bundle);

        ft.replace(R.id.contentContainer, fragment);
        ft.addToBackStack(null);
        // A plain commit is fine here because onCreate runs before any state is saved.
        ft.commit();

        // The elapsed time counts only while playing; a paused start keeps 00:00.
        if (playing)
            startTimer();
    }

    @Override protected void onDestroy()
    {
        try
        {
            // Any exception from unregistering is dropped so that stopTimer and super.onDestroy
            // still run.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
        }

        // Stops the ticks so that no more time updates are posted after the activity is destroyed.
        stopTimer();

        super.onDestroy();
    }

    @Override protected void onAfterResume()
    {

    }

    @Override protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        Logger.i(logger, "#### onPostCreate() ####");

        // Starts the first five-second countdown at launch; hideControlsTask acts only if the
        // controls are visible then.
        resetHideTimer();
    }
}
