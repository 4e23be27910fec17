/*
 * Tests how the app picks its first screen: the launcher and PROCESS_TEXT routing activities, and
 * the start screen's sign-in and skip paths. Every test starts from TestSupport.reset, builds
 * activities with Robolectric, and drains the main looper after clicks so posted work runs. launch
 * builds a routing activity, requires it to finish and returns the intent it started; open checks
 * that intent's target and builds it; read fetches a database snapshot by idling the looper.
 * Whether a prime dictionary is stored through AppPreferences decides between the start screen and
 * the main screen.
 */
package com.melremex.ko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.databinding.StartBinding;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.MainActivity;
import com.melremex.ko.ui.auth.GoogleSignInActivity;
import com.melremex.ko.ui.settings.DictionarySetActivity;
import com.melremex.ko.ui.starter.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.model.Dictionary;
import app.model.KeyedRecord;

/** Issue 4, jobs 1-3: the launcher, text shared through PROCESS_TEXT, and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Its url is also what the sign-in copy test turns into a database key.
     */
    private final Dictionary dictionary = new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example dictionary");

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // Job 1
    @Test
    public void launchOpensStartScreenWithoutPrimeDictionaryAndMainScreenWithOne() {
        // With no prime dictionary, the launcher routes to StartActivity, whose content layout
        // must be visible.
        StartActivity start = open(launch(AppStarter.class, launcherIntent()), StartActivity.class);
        assertEquals(View.VISIBLE, binding(start).contentLayout.getVisibility());

        AppPreferences.setPrimeDictionary(context, dictionary);
        // After one is stored, the same launch goes straight to MainActivity, which shows that
        // dictionary.
        MainActivity main = open(launch(AppStarter.class, launcherIntent()), MainActivity.class);
        assertEquals(dictionary, main.currentDictionary.get());
    }

    // Job 2
    @Test
    public void processTextOpensMainScreenSearchingTheText() {
        Intent share = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "사랑");
        // Restricting the query to this package checks that the manifest registers ExternalStarter
        // for PROCESS_TEXT.
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(share.setPackage(context.getPackageName()), 0);
        assertEquals(ExternalStarter.class.getName(), handlers.get(0).activityInfo.name);

        // Without a prime dictionary the shared text is dropped, and the start screen opens with
        // no PROCESS_TEXT extra.
        Intent next = launch(ExternalStarter.class, share);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT));

        AppPreferences.setPrimeDictionary(context, dictionary);
        // With one, the text arrives in MainActivity's query and the prime dictionary is current.
        MainActivity main = open(launch(ExternalStarter.class, share), MainActivity.class);
        assertEquals("사랑", main.queryText.get());
        assertEquals(dictionary, main.currentDictionary.get());
    }

    // Job 3: skip sign-in → default dictionary → copyright dialog → OK → main screen, next launch too
    @Test
    public void skipSignInOffersDefaultDictionaryAndOkOpensMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, StartActivity.createIntent(context)).setup().get();
        binding(start).skipSignInButton.performClick();
        // Lets the work posted by the click run, so the offer dialog is shown before it is read.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The default locale offers this dictionary; the ko-qualified test below expects a
        // different offer.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Korean-English Learners' Dictionary"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        MainActivity main = open(shadowOf(start).getNextStartedActivity(), MainActivity.class);
        assertEquals("Korean-English Learners' Dictionary", main.currentDictionary.get().title);
        ShadowLooper.idleMainLooper();
        assertTrue(start.isFinishing());

        // The accepted dictionary persists, so a fresh launcher start routes directly to
        // MainActivity.
        Intent next = launch(AppStarter.class, launcherIntent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ko")
    public void deviceLanguageDictionaryIsOfferedFirstAndCancelOpensWizard() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, StartActivity.createIntent(context)).setup().get();
        binding(start).skipSignInButton.performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("표준국어대사전"));
        // Declining the offer opens the dictionary setup wizard, marked by the FROM_STARTER extra.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent wizard = shadowOf(start).getNextStartedActivity();
        assertEquals(DictionarySetActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("hwd.intent.extra.FROM_STARTER", false));
    }

    // Job 3: sign in → the signed-in user's newest prime dictionary
    @Test
    public void signInOpensTheUsersNewestPrimeDictionary() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, StartActivity.createIntent(context)).setup();
        StartActivity start = controller.get();
        binding(start).googleSignInButton.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(start).getNextStartedActivityForResult();
        // Pausing the start screen mirrors the sign-in activity covering it, so the later result
        // and resume arrive in the usual order.
        controller.pause();

        GoogleSignInActivity google = Robolectric.buildActivity(GoogleSignInActivity.class, signIn.intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertTrue(read("users/" + uid).exists());

        // the user's dictionaries from an earlier device
        Dictionary older = new Dictionary("https://old.example/?q={query}", "ko", null, "Older");
        // date_of_prime_set decides which dictionary wins: 2000 beats 1000 even though newer is
        // written first, so write order is not what picks it.
        older.date_of_prime_set = 1000;
        Dictionary newer = new Dictionary("https://new.example/?q={query}", "ko", null, "Newer");
        newer.date_of_prime_set = 2000;
        FirebaseDatabase.getInstance().getReference().child("u_dictionaries").child(uid).child(KeyedRecord.createKey(newer.url)).setValue(newer);
        FirebaseDatabase.getInstance().getReference().child("u_dictionaries").child(uid).child(KeyedRecord.createKey(older.url)).setValue(older);

        // Hands GoogleSignInActivity's result back for the recorded request; the resume and idle
        // then let the start screen read the user's dictionaries.
        shadowOf(start).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(google).getResultIntent());
        controller.resume();
        ShadowLooper.idleMainLooper();
        MainActivity main = open(shadowOf(start).getNextStartedActivity(), MainActivity.class);
        assertEquals("Newer", main.currentDictionary.get().title);
    }

    // The sign-in screen copies the prime dictionary into the user's dictionaries.
    @Test
    public void signInCopiesPrimeDictionaryToTheUser() {
        AppPreferences.setPrimeDictionary(context, dictionary);
        // With a prime dictionary stored beforehand, sign-in must copy it under the user's id,
        // keyed by its URL.
        GoogleSignInActivity google = Robolectric.buildActivity(GoogleSignInActivity.class, GoogleSignInActivity.createIntent(context)).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(google.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DataSnapshot copy = read("u_dictionaries/" + uid + "/" + KeyedRecord.createKey(dictionary.url));
        assertEquals(dictionary.title, copy.getValue(Dictionary.class).title);
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Starts a routing activity as Android does and returns the intent it started. */
    private static Intent launch(Class<? extends Activity> starter, Intent intent) {
        Activity activity = Robolectric.buildActivity(starter, intent).setup().get();
        // A routing activity must finish after starting the next screen, or the assertion fails.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks the intent's target before building it, and idles so the screen's posted work has run
     * when the activity is returned.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static StartBinding binding(StartActivity start) {
        // The binding is found on the first child of the content frame, the root view the layout
        // was inflated into.
        View root = start.findViewById(android.R.id.content);
        return DataBindingUtil.getBinding(((android.view.ViewGroup) root).getChildAt(0));
    }

    private static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener store the snapshot, since a captured
        // local must be effectively final.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling delivers the listener's callback before returning; if it never fires or the read
        // is cancelled, null is returned.
        ShadowLooper.idleMainLooper();
        return result[0];
    }
}
