/*
 * Walks the app from its manifest launcher activity through each activity the previous one starts,
 * up to ten. Each activity is built with Robolectric, and the test prints its visible texts, web
 * page URLs and newly shown dialogs. The last activity that did not finish must show some text.
 * RecognizerServer is started inside the test and stopped in tearDown, even when an assertion
 * fails.
 */
package com.melremex.ko;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import local.recognizer.RecognizerServer;

/**
 * Runs the app the way Android starts it: the manifest's launcher activity, then each activity it
 * starts in turn, printing what every screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the started server never outlives the test.
        RecognizerServer.stop();
    }

    @Test
    public void launcherReachesAScreen() throws Exception {
        TestSupport.reset();
        // the recognizer and language-detection servers the screens send to (stubs/local/recognizer)
        RecognizerServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        assertFalse("no launcher activity in the manifest", launchers.isEmpty());
        // Uses the first resolved launcher, and the explicit class name turns the query intent
        // into one that can be built.
        intent.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity shown = null;
        // The loop ends when an activity starts nothing, or after ten screens, so a redirect cycle
        // cannot run forever.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            // Recording the count first means only dialogs shown by this screen are printed below.
            int dialogsBefore = ShadowDialog.getShownDialogs().size();
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // lets the stand-ins' posted answers and the screens' delayed work run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // A finishing activity, such as a routing one, is named, but its views are not read.
            StringBuilder screen = new StringBuilder("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished, shows nothing)" : "") + "\n");
            if (!activity.isFinishing()) {
                collectTexts(activity.getWindow().getDecorView(), screen);
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs.subList(dialogsBefore, dialogs.size())) {
                // Dialogs that were already dismissed are skipped.
                if (dialog.isShowing()) {
                    screen.append("  -- dialog\n");
                    collectTexts(dialog.getWindow().getDecorView(), screen);
                }
            }
            System.out.print(screen);
            if (!activity.isFinishing()) {
                shown = activity;
            }
            // This is null when the activity started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("the launcher reached no screen", shown);
        StringBuilder texts = new StringBuilder();
        collectTexts(shown.getWindow().getDecorView(), texts);
        assertTrue("the screen shows no text", texts.length() > 0);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become " / " so each text stays on one printed line.
            out.append("  ").append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            out.append("  [page] ").append(((WebView) view).getUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
