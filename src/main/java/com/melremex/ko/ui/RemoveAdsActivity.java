/*
 * Offers two ways to hide ads: a rewarded video that grants 24 hours without ads, and three in-app
 * purchases (1 month, 6 months, permanent) that each require a signed-in Firebase user. onCreate
 * starts loading the rewarded ad and begins asynchronous billing setup, and the 1-month and
 * 6-month options are set clickable when that setup succeeds. A purchase click with no user first
 * opens Google sign-in under its own request code, and onActivityResult re-runs the same click
 * when sign-in returns OK. Billing results come back through request code 4000 to the shared
 * purchaseFinishedListener, which announces a success with a local broadcast and closes the
 * screen. The ad and the billing helper are paused, resumed and released along with the activity
 * lifecycle.
 */
package com.melremex.ko.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.melremex.ko.R;
import com.melremex.ko.base.BaseActivity;
import com.melremex.ko.billing.BillingHelper;
import com.melremex.ko.billing.BillingResult;
import com.melremex.ko.billing.Purchase;
import com.melremex.ko.databinding.ActivityRemoveAdsBinding;
import com.melremex.ko.prefs.AppPreferences;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

import lib.common.core.log.Logger;
import lib.common.core.util.AppUtils;

public class RemoveAdsActivity extends BaseActivity {

    /**
     * Counts failed readiness checks since the last 24-hour tap; onType24hClick resets it to 0,
     * and it is compared with maxLoadAttempts.
     */
    private int loadAttempts;
    private BillingHelper billingHelper;
    private ActivityRemoveAdsBinding binding;
    /**
     * Current rewarded ad; null after destroyRewardedAd until loadRewardedAd fetches a fresh
     * instance.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Receives the rewarded ad's events; only the reward and close callbacks change state, and the
     * rest just log.
     */
    private RewardedVideoAdListener rewardedAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
            Logger.event(logger, "#### onRewarded() ####");
            Logger.debug(logger, "getType : " + rewardItem.getType());
            Logger.debug(logger, "getAmount : " + rewardItem.getAmount());

            // Grants 24 hours without ads: 1000 * 60 * 60 * 24 = 86,400,000 ms is added to the
            // current time, and that product still fits in an int before being widened to long.
            AppPreferences.setRemoveAdTime(getApplicationContext(), System.currentTimeMillis() + (1000 * 60 * 60 * 24));
            finish();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Logger.event(logger, "#### onRewardedVideoAdLeftApplication() ####");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.event(logger, "#### onRewardedVideoAdClosed() ####");
            // Drops the ad that was just shown and loads another at once, so a later 24-hour tap
            // can find one ready.
            destroyRewardedAd();
            loadRewardedAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Logger.event(logger, "#### onRewardedVideoAdFailedToLoad() ####");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Logger.event(logger, "#### onRewardedVideoAdLoaded() ####");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.event(logger, "#### onRewardedVideoAdOpened() ####");
        }

        @Override
        public void onRewardedVideoStarted() {
            Logger.event(logger, "#### onRewardedVideoStarted() ####");
        }

        @Override
        public void onRewardedVideoCompleted() {
            Logger.event(logger, "#### onRewardedVideoCompleted() ####");
        }
    };

    // Shared by all purchase flows launched from this screen
    BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Logger.debug(logger, "Purchase finished: " + result + ", purchase: " + purchase);

            // Ignores results that arrive after the screen has started closing.
            if (isFinishing()) return;

            if (result.isFailure()) {
                // Handle error
                binding.loadingView.setVisibility(View.GONE);
                // A failure whose message contains "User canceled" only hides the loading view and
                // shows no dialog.
                if (!result.getMessage().contains("User canceled")) {
                    showErrorDialog("Error purchasing : " + result);
                }
                return;
            } else if (purchase.getSku().equals("remove_ad_type_1_month")) {
                // show toast
                AppUtils.showToast(getApplicationContext(), getString(R.string.toast_purchase_1month_succeed));
            } else if (purchase.getSku().equals("remove_ad_type_6_month")) {
                // show toast
                AppUtils.showToast(getApplicationContext(), getString(R.string.toast_purchase_6month_succeed));
            } else if (purchase.getSku().equals("remove_ad_type_regular")) {
                // show toast
                AppUtils.showToast(getApplicationContext(), getString(R.string.toast_purchase_forever_succeed));
            }

            // Reached for every successful purchase, even an SKU that matches none of the three
            // toasts, telling local receivers of this action that purchases changed.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));

            finish();
        }
    };

    /**
     * Hides the loading view first so a failed purchase or ad load doesn't leave it showing; the
     * dialog can't be cancelled with back or outside taps, only closed with its button.
     */
    private void showErrorDialog(String message) {
        binding.loadingView.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void loadRewardedAd() {
        // The listener is attached before loadAd so that load events from this request reach
        // rewardedAdListener.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedAdListener);
        rewardedVideoAd.loadAd(getString(R.string.ad_unit_id_removeType24h), AppUtils.createAdRequest());
    }

    private void destroyRewardedAd() {
        if (rewardedVideoAd != null) {
            // Nulling the field afterwards makes pauseRewardedAd and resumeRewardedAd skip the
            // released ad.
            rewardedVideoAd.destroy(this);
            rewardedVideoAd = null;
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RemoveAdsActivity.class);
        return intent;
    }

    private void setupBillingHelper() {

        // Create the helper, passing it our context and the public key to verify signatures with
        Logger.debug(logger, "Creating IAB helper.");
        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // debug logging stays off
        billingHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Logger.debug(this.logger, "Starting setup.");
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                Logger.debug(logger, "Setup finished.");

                // On failed setup, the purchase buttons are left as they were and no retry is
                // made.
                if (!result.isSuccess()) {
                    // There was a problem setting up billing.
                    Logger.debug(logger, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Setup can finish after onDestroy has disposed the helper; the null check above
                // catches that before these buttons are enabled.
                binding.type1month.setClickable(true);
                binding.type6month.setClickable(true);
            }
        });
    }

    private void pauseRewardedAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
    }

    private void disposeBillingHelper() {
        Logger.debug(logger, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    private void resumeRewardedAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
    }

    /**
     * Retries allowed after the first readiness check; with the 1-second delay, the wait lasts
     * about 20 seconds.
     */
    private int maxLoadAttempts = 20;

    /**
     * Polls the ad once per second. If the ad is loaded, it is shown; otherwise loadAttempts
     * grows, and once it passes 20 the error dialog replaces another retry. For example, the first
     * check fails at 0, loadAttempts becomes 1 and a retry is posted; the 21st failure gives up.
     */
    private void showRewardedAdWhenLoaded() {
        if (rewardedVideoAd.isLoaded()) {
            binding.loadingView.setVisibility(View.GONE);
            rewardedVideoAd.show();
        } else {
            loadAttempts++;
            if (loadAttempts > maxLoadAttempts) {
                showErrorDialog(getString(R.string.alert_msg_load_reward_ad_problem));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops polling if the activity is closing, so no ad or dialog is shown on
                        // a finishing screen.
                        if (isFinishing()) {
                            return;
                        }
                        showRewardedAdWhenLoaded();
                    }
                }, 1000L);
            }
        }
    }

    public void onType1monthClick() {
        Logger.event(logger, "#### onType1monthClick() ####");
        // Purchases need a signed-in user; without one, sign-in starts with code 2007 and
        // onActivityResult repeats this click if it returns OK.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            startActivityForResult(GoogleSignInActivity.createIntent(getApplicationContext()), 2007);
            return;
        }

        // Launch the purchase UI flow; completion is reported to purchaseFinishedListener.
        try {
            // 4000 is the request code that onActivityResult routes back to billingHelper.
            billingHelper.launchPurchaseFlow(this, "remove_ad_type_1_month", 4000, purchaseFinishedListener);
        } catch (BillingHelper.IabAsyncInProgressException e) {
            // The helper runs one async operation at a time; a tap while another is pending lands
            // here.
            showErrorDialog("Error launching purchase flow.\nAnother async operation in progress.");
        }
    }

    public void onType24hClick() {
        Logger.event(logger, "#### onType24hClick() ####");
        // The loading view stays visible until the ad is shown or showErrorDialog hides it.
        binding.loadingView.setVisibility(View.VISIBLE);

        // Gives each tap a fresh retry budget.
        loadAttempts = 0;
        showRewardedAdWhenLoaded();
    }

    public void onType6monthClick() {
        Logger.event(logger, "#### onType6monthClick() ####");
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            // Same sign-in gate as the 1-month option, with request code 2008.
            startActivityForResult(GoogleSignInActivity.createIntent(getApplicationContext()), 2008);
            return;
        }

        // Launch the purchase UI flow; completion is reported to purchaseFinishedListener.
        try {
            billingHelper.launchPurchaseFlow(this, "remove_ad_type_6_month", 4000, purchaseFinishedListener);
        } catch (BillingHelper.IabAsyncInProgressException e) {
            showErrorDialog("Error launching purchase flow.\nAnother async operation in progress.");
        }
    }

    public void onTypeForeverClick() {
        Logger.event(logger, "#### onTypeForeverClick() ####");
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            // Same sign-in gate, with request code 2009.
            startActivityForResult(GoogleSignInActivity.createIntent(getApplicationContext()), 2009);
            return;
        }
        // Launch the purchase UI flow; completion is reported to purchaseFinishedListener.
        try {
            billingHelper.launchPurchaseFlow(this, "remove_ad_type_regular", 4000, purchaseFinishedListener);
        } catch (BillingHelper.IabAsyncInProgressException e) {
            showErrorDialog("Error launching purchase flow.\nAnother async operation in progress.");
        }
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.event(logger, "#### onActivityResult(" + requestCode + ", " + resultCode + ") ####");

        if (requestCode == 2007) {

            // On success, the click that asked for sign-in runs again, then an analytics event
            // carrying the request code is logged; any exception from the logging is swallowed.
            if (resultCode == RESULT_OK) {
                onType1monthClick();
                try {
                    Bundle bundle2 = new Bundle();
                    int from = 2007;
                    bundle2.putInt("from", from);
                    FirebaseAnalytics.getInstance(this).logEvent("m_sign_in_event", bundle2);
                } catch (Exception e) {
                }
            } else {
                // Any other result code goes to handleSignInResult with the same request code.
                handleSignInResult(requestCode, data);
            }

        } else if (requestCode == 2008) {

            if (resultCode == RESULT_OK) {
                onType6monthClick();
                try {
                    Bundle bundle2 = new Bundle();
                    int from = 2008;
                    bundle2.putInt("from", from);
                    FirebaseAnalytics.getInstance(this).logEvent("m_sign_in_event", bundle2);
                } catch (Exception e) {
                }
            } else {
                handleSignInResult(requestCode, data);
            }

        } else if (requestCode == 2009) {

            if (resultCode == RESULT_OK) {
                onTypeForeverClick();
                try {
                    Bundle bundle2 = new Bundle();
                    int from = 2009;
                    bundle2.putInt("from", from);
                    FirebaseAnalytics.getInstance(this).logEvent("m_sign_in_event", bundle2);
                } catch (Exception e) {
                }
            } else {
                handleSignInResult(requestCode, data);
            }

        } else if (requestCode == 4000) {
            // Purchase results need a live helper; if it was disposed, or the helper doesn't
            // handle the result, the user sees the purchase error dialog.
            if (billingHelper != null) {
                // Pass on the activity result to the helper for handling
                if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled by the helper, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                    showErrorDialog(getString(R.string.alert_msg_purchase_problem));
                }
            } else {
                showErrorDialog(getString(R.string.alert_msg_purchase_problem));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_remove_ads);
        // Hands this activity to the layout binding so the layout can reference it.
        binding.setActivity(this);

        // The ad starts loading at once, so it may already be ready when the 24-hour option is
        // tapped.
        loadRewardedAd();
        setupBillingHelper();
    }

    @Override
    protected void onAfterResume() {
    }

    @Override
    public void onDestroy() {
        // Both are released before super.onDestroy; disposing nulls billingHelper, which the setup
        // callback checks.
        destroyRewardedAd();
        disposeBillingHelper();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The rewarded ad is paused and resumed along with the activity.
        pauseRewardedAd();
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumeRewardedAd();
        super.onResume();
        Logger.event(logger, "#### onResume() ####");
    }
}
