/*
 * Tests the recognition-latency setting. The choice screen stores one of three delays and closes,
 * and the hub shows the chosen label after it resumes. The stored choice is highlighted when the
 * screen opens, and the handwriting pad in MainActivity waits that delay before recognising. Each
 * check opens its screens fresh, and AppPreferences is the only state passed between them.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.databinding.MainActivityBinding;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.model.Dictionary;

@RunWith(RobolectricTestRunner.class)
public class SettingsRecogLatencyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * labels, millis and containers are parallel arrays ordered long, normal, short: sub_2 means
     * 1000 ms, sub_1 means 600 ms and sub_0 means 350 ms.
     */
    private final int[] labels = {R.string.settings_item_recognition_latency_sub_2,
            R.string.settings_item_recognition_latency_sub_1, R.string.settings_item_recognition_latency_sub_0};

    @Before
    public void setUp() {
        TestSupport.reset();
        AppPreferences.setPrimeDictionary(context, new Dictionary("https://dic.example/search?q={query}", "ko", null, "Example Dictionary"));
    }

    private SettingsRecogLatencyActivity open() {
        return Robolectric.buildActivity(SettingsRecogLatencyActivity.class, SettingsRecogLatencyActivity.createIntent(context)).setup().get();
    }

    private static RadioButton radio(SettingsRecogLatencyActivity activity, int labelId) {
        return (RadioButton) SettingsMainActivityTest.findByText(activity.getWindow().getDecorView(), activity.getString(labelId));
    }

    @Test
    public void choosingLongNormalShortStoresItAndTheHubShowsIt() {
        int[] millis = {1000, 600, 350};
        // The hub stays alive across the loop. Pausing it before the latency screen and resuming
        // it afterwards makes it refresh its row, as on a device.
        ActivityController<SettingsMainActivity> hub = Robolectric.buildActivity(SettingsMainActivity.class,
                SettingsMainActivity.createIntent(context)).setup();
        for (int i = 0; i < millis.length; i++) {
            hub.pause();
            SettingsRecogLatencyActivity latency = open();
            radio(latency, labels[i]).performClick();

            // A tap stores the delay and finishes the screen at once, with no confirm step.
            assertEquals(millis[i], AppPreferences.getRecogLatency(context));
            assertTrue(latency.isFinishing());
            hub.resume();
            assertEquals(context.getString(labels[i]), ((TextView) hub.get().findViewById(R.id.recogLatency)).getText().toString());
        }
    }

    @Test
    public void theStoredChoiceIsHighlightedOnItsOwnRow() {
        int[] millis = {1000, 600, 350};
        int[] containers = {R.id.recogLatencyLongContainer, R.id.recogLatencyNormalContainer, R.id.recogLatencyShortContainer};
        for (int i = 0; i < millis.length; i++) {
            AppPreferences.setRecogLatency(context, millis[i]);
            SettingsRecogLatencyActivity latency = open();
            // Only the stored row's radio button is checked, and only its container has the yellow
            // background.
            assertTrue(radio(latency, labels[i]).isChecked());
            for (int j = 0; j < containers.length; j++) {
                ColorDrawable background = (ColorDrawable) latency.findViewById(containers[j]).getBackground();
                // A missing background counts as not highlighted, so the other two rows may have
                // no background at all.
                assertEquals(i == j, background != null && background.getColor() == context.getColor(R.color.trans_yellow));
            }
        }
    }

    @Test
    public void theHandwritingPadWaitsTheChosenLatencyBeforeRecognising() {
        // Picks the long delay, 1000 ms.
        radio(open(), labels[0]).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createDictionaryIntent(context, AppPreferences.getPrimeDictionary(context))).setup().get();
        ShadowLooper.idleMainLooper();
        // The indicator's progress shows how far the wait has run; it reaches 100 when recognition
        // is due.
        ProgressBar wait = ((MainActivityBinding) DataBindingUtil.findBinding(main.findViewById(R.id.drawerLayout))).writingIntervalIndicator;
        View pad = ((ViewGroup) main.findViewById(R.id.writingPadLayout)).getChildAt(0);

        long now = SystemClock.uptimeMillis();
        // Down, move and up at one timestamp draw a single stroke.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 80, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 90, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // At 900 ms of the 1000 ms wait the indicator is not yet full. After 150 ms more, 1050 ms
        // in all, the delay has passed and the indicator reaches 100.
        assertTrue(wait.getProgress() < 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(100, wait.getProgress());
    }
}
