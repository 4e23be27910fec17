/*
 * Robolectric tests that drive the remove-ads screen through its rewarded-video, sign-in and
 * in-app billing paths and check what each path leaves behind: the stored ad-free time, dialogs,
 * toasts, whether the screen finishes, and the visibility of the main screen's ad view. Each test
 * starts from TestSupport.reset(). A local broadcast receiver counts purchase-update broadcasts,
 * so a test can tell a granted purchase from a refused one. Helpers find option rows by their
 * label text, tap them and then run the main looper so that posted work finishes before the
 * asserts.
 */
package com.melremex.ko.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.MobileAds;
import com.melremex.ko.R;
import com.melremex.ko.TestSupport;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.model.Dictionary;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {
    /**
     * One day in milliseconds, 86,400,000, used as the expected length of the ad-free window a
     * rewarded video grants.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts PURCHASES_UPDATED local broadcasts; JUnit builds a new instance for each test, so it
     * starts at zero every time.
     */
    private int purchasesUpdated;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Registered after the reset so that every broadcast seen during a test adds one to
        // purchasesUpdated.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                purchasesUpdated++;
            }
        }, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
    }

    private RemoveAdsActivity open() {
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards runs anything the screen posted while opening.
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, RemoveAdsActivity.createIntent(context)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The option row that carries this label. */
    private static View row(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // The label text is a child of its option row, so the parent is the view that takes the
        // click; a label that is not on screen fails here at get(0).
        return (View) found.get(0).getParent();
    }

    /**
     * Clicks and then drains the main looper, so the dialogs, activity starts and stored values a
     * click causes are in place before the caller asserts.
     */
    private static void tap(Activity activity, int label) {
        row(activity, label).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        // Reads the most recent alert dialog; it fails if no dialog has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The main screen's ad, once it has read the ad-free time and the billing inventory. */
    private View mainScreenAd() {
        // The dictionary is only needed to get an intent that launches MainActivity; its ad view
        // then reflects whatever ad-free time and purchases exist when it opens.
        Dictionary dictionary = new Dictionary("https://dict.example/search?q={query}", "ko", null, "Example dictionary");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createDictionaryIntent(context, dictionary)).setup().get();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.adView);
    }

    @Test
    public void videoThatNeverLoadsEndsInLoadProblemDialog() {
        RemoveAdsActivity activity = open();
        tap(activity, R.string.remove_ads_type_24h);
        // 21 seconds of looper time pass with no video marked as loaded, so the screen falls
        // through to its load-problem dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));

        assertEquals(activity.getString(R.string.alert_msg_load_reward_ad_problem), dialogMessage());
        assertEquals(0L, AppPreferences.getRemoveAdTime(context));
    }

    @Test
    public void rewardedVideoRemovesAdsFor24Hours() {
        RemoveAdsActivity activity = open();
        // Marking the shared rewarded-video instance as loaded before the tap lets the 24-hour
        // option play at once and earn its reward.
        MobileAds.getRewardedVideoAdInstance(context).markLoaded();
        long before = System.currentTimeMillis();
        tap(activity, R.string.remove_ads_type_24h);

        long removeAdTime = AppPreferences.getRemoveAdTime(context);
        // Bracketing by the clock before and after the tap allows for time passing during the tap:
        // the stored time must lie within [before + DAY, now + DAY].
        assertTrue(removeAdTime >= before + DAY && removeAdTime <= System.currentTimeMillis() + DAY);
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, mainScreenAd().getVisibility());
    }

    @Test
    public void buyingWithNobodySignedInAsksForSignInFirst() {
        RemoveAdsActivity activity = open();
        tap(activity, R.string.remove_ads_type_1month);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInActivity.class.getName(), started.intent.getComponent().getClassName());
        // Each option starts GoogleSignInActivity under its own request code; the later steps
        // check 2008 and 2009 for the other two options.
        assertEquals(2007, started.requestCode);

        // a failed sign-in for 6 months asks again with the remove-ads message
        tap(activity, R.string.remove_ads_type_6month);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2008, started.requestCode);
        // Sending back a cancelled sign-in result is what brings up the remove-ads sign-in message
        // dialog.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(activity.getString(R.string.message_dialog_google_auth_remove_ad), dialogMessage());
    }

    @Test
    public void unpaidPurchaseEndsInErrorDialogAndGrantsNothing() throws Exception {
        TestSupport.signIn();
        RemoveAdsActivity activity = open();
        tap(activity, R.string.remove_ads_type_6month);

        // The dialog text is also passed as the assertion message, so a failure shows the full
        // billing error.
        assertTrue(dialogMessage(), dialogMessage().startsWith("Error purchasing : IabResult: Problem purchasing item."));
        assertFalse(activity.isFinishing());
        assertEquals(0, purchasesUpdated);
        assertEquals(View.VISIBLE, mainScreenAd().getVisibility());
    }

    @Test
    public void grantedPurchaseAfterSignInSucceedsAndIsOwned() throws Exception {
        // The product is granted before the purchase starts, so the billing flow reports success
        // once the user is signed in.
        InAppBillingService.grant(context, "remove_ad_type_regular");
        // This ad view is taken before the purchase, and the same instance is checked again at the
        // end, so the main screen must hide its ad in response to the purchase without being
        // rebuilt.
        View ad = mainScreenAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
        RemoveAdsActivity activity = open();
        tap(activity, R.string.remove_ads_type_forever);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2009, signIn.requestCode);

        TestSupport.signIn();
        // The sign-in result arrives only after the user is signed in, so the screen carries on
        // with the purchase it was asked for before sign-in.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.toast_purchase_forever_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, purchasesUpdated);
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void secondPurchaseWhileOneIsPendingIsRefused() {
        TestSupport.signIn();
        RemoveAdsActivity activity = open();
        // Plain clicks with no looper idling in between keep the first purchase in progress when
        // the second click arrives.
        row(activity, R.string.remove_ads_type_1month).performClick();
        row(activity, R.string.remove_ads_type_1month).performClick();

        assertTrue(dialogMessage().contains("Another async operation in progress."));
    }

    @Test
    public void userCancelHidesLoadingWithoutDialog() {
        TestSupport.signIn();
        RemoveAdsActivity activity = open();
        row(activity, R.string.remove_ads_type_1month).performClick();
        // A cancelled result is delivered straight to onActivityResult after a purchase has
        // started, to check that the screen only hides its loading state and shows no dialog.
        activity.onActivityResult(4000, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, purchasesUpdated);
        assertFalse(activity.isFinishing());
    }
}
