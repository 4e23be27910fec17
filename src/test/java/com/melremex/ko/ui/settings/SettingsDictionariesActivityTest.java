/*
 * Tests the list of the signed-in user's saved dictionaries. The list mirrors a per-user node in
 * Firebase Realtime Database and the prime dictionary kept in AppPreferences. openSignedIn signs a
 * user in, writes the stored dictionaries under keys derived from their URLs, sets the prime, and
 * only then opens the screen, so the screen's first read already sees them. Later database writes,
 * taps, the wizard result and the sign-in result are fed in while the test drives the main looper.
 * stored() reads the node back to check what the screen wrote.
 */
package com.melremex.ko.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.model.Dictionary;
import app.model.KeyedRecord;

@RunWith(RobolectricTestRunner.class)
public class SettingsDictionariesActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Two fixtures with different creation times. Their URLs carry the {query} placeholder, which
     * the list shows as "[word]".
     */
    private final Dictionary older = dictionary("https://old.example/d?q={query}", "Old", 1_000L);
    private final Dictionary newer = dictionary("https://new.example/d/{query}", "New", 2_000L);
    private DatabaseReference userDictionaries;
    private ActivityController<SettingsDictionariesActivity> controller;
    private SettingsDictionariesActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static Dictionary dictionary(String url, String title, long created) {
        // Every fixture has locale "ko" and no favicon.
        Dictionary dictionary = new Dictionary(url, "ko", null, title);
        dictionary.date_of_create = created;
        return dictionary;
    }

    private void openSignedIn(Dictionary prime, Dictionary... stored) {
        FirebaseUser user = TestSupport.signIn();
        // All reads and writes in the tests go through this per-user node. Only openSignedIn sets
        // it, so stored works only after openSignedIn has run.
        userDictionaries = FirebaseDatabase.getInstance().getReference().child("u_dictionaries").child(user.getUid());
        for (Dictionary dictionary : stored) {
            // Keys come from KeyedRecord.createKey on the URL, the same key stored looks up, so a
            // dictionary written here and read there use the same child.
            userDictionaries.child(KeyedRecord.createKey(dictionary.url)).setValue(dictionary);
        }
        AppPreferences.setPrimeDictionary(context, prime);
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(SettingsDictionariesActivity.class,
                SettingsDictionariesActivity.createIntent(context)).setup();
        activity = controller.get();
        // The 100 ms idle lets the screen's first database read and list fill run before the test
        // asserts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private View row(String title) {
        RecyclerView list = activity.findViewById(R.id.dictionaries);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind rows, so they can
        // be searched as child views. Only rows that fit on screen are found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title_dictionary)).getText().toString())) {
                return row;
            }
        }
        // Throws instead of returning null, so a missing row fails with its title named.
        throw new AssertionError("no row " + title);
    }

    private int shown() {
        // Counts adapter items, which includes rows that are not laid out.
        return ((RecyclerView) activity.findViewById(R.id.dictionaries)).getAdapter().getItemCount();
    }

    private Dictionary stored(Dictionary dictionary) {
        final Dictionary[] value = new Dictionary[1];
        // A single-value read. Its callback is queued on the main looper, so idleMainLooper must
        // run before value[0] is read. A missing child yields null.
        userDictionaries.child(KeyedRecord.createKey(dictionary.url)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.exists() ? snapshot.getValue(Dictionary.class) : null;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    private void idle300ms() {
        // The 300 ms covers delayed work the screen posts after a tap; the second call drains
        // whatever that work posts in turn.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listFollowsTheDatabaseAndATapMakesThePrime() {
        openSignedIn(older, older);
        assertEquals(1, shown());

        // Written after the screen is open, so the count rising to 2 shows that the list follows
        // live database changes.
        userDictionaries.child(KeyedRecord.createKey(newer.url)).setValue(newer);
        ShadowLooper.idleMainLooper();
        assertEquals(2, shown());
        // The sub line shows the URL with {query} replaced by "[word]".
        assertEquals("https://new.example/d/[word]",
                ((TextView) row("New").findViewById(R.id.title_sub_dictionary)).getText().toString());

        row("New").findViewById(R.id.dictionary).performClick();
        // A tap sets the prime in preferences and writes a date_of_prime_set above zero back to
        // the database record.
        idle300ms();

        assertEquals(newer.url, AppPreferences.getPrimeDictionary(context).url);
        assertTrue(stored(newer).date_of_prime_set > 0);
    }

    @Test
    public void deletingThePrimeMovesItToTheFirstLeft() {
        Dictionary third = dictionary("https://third.example/?w={query}", "Third", 500L);
        // New starts as prime. After it is deleted the prime becomes Old, not Third, even though
        // Third has the earliest creation time (500).
        openSignedIn(newer, older, newer, third);
        assertEquals(3, shown());

        row("New").findViewById(R.id.btn_delete).performClick();
        idle300ms();

        assertEquals(2, shown());
        assertNull(stored(newer));
        assertEquals(older.url, AppPreferences.getPrimeDictionary(context).url);
        // Third's delete button stays visible after the change.
        assertEquals(View.VISIBLE, row("Third").findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void addOpensTheWizardAndItsDictionaryBecomesPrime() {
        openSignedIn(older, older);

        ((ViewGroup) activity.findViewById(R.id.btnAddContainer)).getChildAt(0).performClick();
        Intent wizard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DictionarySetActivity.class.getName(), wizard.getComponent().getClassName());

        // Pausing, delivering the result and resuming mimics returning from the wizard, so the
        // result is handled in the same order as on a device.
        controller.pause();
        // The extra key matches the one the wizard uses for its result.
        Intent result = new Intent().putExtra("hwd.intent.extra.MODELS_DICTIONARY", (Parcelable) newer);
        shadowOf(activity).receiveResult(wizard, Activity.RESULT_OK, result);
        controller.resume();
        ShadowLooper.idleMainLooper();

        // A wizard result becomes the prime, is written to the database, joins the list and
        // produces a toast.
        assertEquals(newer.url, AppPreferences.getPrimeDictionary(context).url);
        assertNotNull(stored(newer));
        assertEquals(2, shown());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void notSignedInAsksToSignInAndDecliningCloses() {
        // Opened without a signed-in user, the screen starts the sign-in activity for a result
        // after a delay, so the looper is run past that delay first.
        open();
        idle300ms();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInActivity.class.getName(), signIn.getComponent().getClassName());

        controller.pause();
        // A cancelled sign-in with no data leads to a dialog asking the user to sign in, rather
        // than closing the screen at once.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        controller.resume();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.message_dialog_google_auth_add_dictionary),
                shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The negative button finishes the screen through delayed work, which is why the test
        // idles before checking.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle300ms();
        assertTrue(activity.isFinishing());
    }
}
