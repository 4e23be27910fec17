/*
 * Checks DictionaryHeaderSetActivity, which sets how much of a page's top is hidden. It shows a
 * page snapshot with a draggable handle, and the hidden area starts at twice the action bar height
 * and follows the handle's vertical drag. The done button becomes enabled once the handle has
 * moved, and the final height is returned as a result extra. The dragged height must also survive
 * a stop and restart of the same activity. Touches are built as MotionEvents sent straight to the
 * handle. The Choreographer is paused, so animation frames only run when the test advances the
 * looper clock.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.prefs.DisplayInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DictionaryHeaderSetActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestSupport.reset();
        // The guide finger bounces for as long as it shows: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    private static void touch(View view, int action, float rawY) {
        // Down time and event time are both "now"; x is fixed at 100 and meta state is 0, so only
        // the vertical position varies between calls. The event is recycled after dispatch,
        // returning it to MotionEvent's pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100f, rawY, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheHandleReturnsTheHeaderHeightInPx() {
        // A blank 200×400 bitmap is enough to stand behind the hidden area; only its dimensions
        // matter here.
        Bitmap snapshot = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        DictionaryHeaderSetActivity activity = Robolectric.buildActivity(DictionaryHeaderSetActivity.class,
                DictionaryHeaderSetActivity.createIntent(context, "https://dict.example/?q=%EC%84%B8%EC%A2%85", snapshot))
                .setup().get();
        // 100 ms of looper time lets the posted layout work run while animation frames stay
        // paused.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // The title shows the URL with its percent-escapes decoded.
        assertEquals("https://dict.example/?q=세종",
                ((TextView) activity.findViewById(R.id.tvActionbarTitle)).getText().toString());
        View hidden = activity.findViewById(R.id.viewHiddenArea);
        int start = 2 * DisplayInfo.actionBarSize;
        assertEquals(start, hidden.getLayoutParams().height);
        View done = ((ViewGroup) activity.findViewById(R.id.btnDoneContainer)).getChildAt(0);
        assertFalse(done.isEnabled());

        View handle = activity.findViewById(R.id.webHeaderTrimmerHandle);
        // The pointer goes down at 300 and moves to 320 and then 340, a net drag of 40. The hidden
        // height should therefore grow by 40: if actionBarSize were 56, it would go from 112 to
        // 152.
        touch(handle, MotionEvent.ACTION_DOWN, 300f);
        touch(handle, MotionEvent.ACTION_MOVE, 320f);
        touch(handle, MotionEvent.ACTION_MOVE, 340f);
        touch(handle, MotionEvent.ACTION_UP, 340f);
        ShadowLooper.idleMainLooper();

        assertEquals(start + 40, hidden.getLayoutParams().height);
        assertEquals(context.getString(R.string.info_web_header_setting),
                ((TextView) activity.findViewById(R.id.viewHiddenAreaInfo)).getText().toString());
        assertTrue(done.isEnabled());
        // Clicking done should finish with RESULT_OK and return the same height under the
        // CURRENT_PADDING_TOP extra.
        done.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(start + 40, shadowOf(activity).getResultIntent()
                .getIntExtra("hwd.intent.extra.CURRENT_PADDING_TOP", 0));
    }

    @Test
    public void leavingAndReturningKeepsTheDraggedHeight() {
        ActivityController<DictionaryHeaderSetActivity> controller = Robolectric.buildActivity(DictionaryHeaderSetActivity.class,
                DictionaryHeaderSetActivity.createIntent(context, "https://dict.example/", Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)))
                .setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        DictionaryHeaderSetActivity activity = controller.get();
        View handle = activity.findViewById(R.id.webHeaderTrimmerHandle);
        touch(handle, MotionEvent.ACTION_DOWN, 300f);
        touch(handle, MotionEvent.ACTION_MOVE, 340f);
        touch(handle, MotionEvent.ACTION_UP, 340f);
        ShadowLooper.idleMainLooper();
        // The handle's position after the drag is saved so it can be compared after the activity
        // comes back.
        float handleY = handle.getY();

        // The activity goes through a full stop and restart without being recreated. Both the
        // hidden height and the handle's position must be restored rather than reset to the
        // starting height.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(2 * DisplayInfo.actionBarSize + 40, activity.findViewById(R.id.viewHiddenArea).getLayoutParams().height);
        // A 0.5 px tolerance allows for rounding when the handle is placed again.
        assertEquals(handleY, handle.getY(), 0.5f);
    }
}
