/*
 * Each request calls the service synchronously on the caller's thread and posts only the reporting
 * to the main looper. A request made before setup succeeded is answered at once, on the caller's
 * thread, with billing unavailable. asyncOperation allows one pending purchase or query at a time:
 * flagStartAsync claims it and the posted result releases it. A purchase runs from
 * launchPurchaseFlow to a posted handleActivityResult call, which must match the stored request
 * code and listener before it parses the answer.
 */
package com.melremex.ko.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;

import java.util.ArrayList;

/**
 * Talks to the Play billing service (API 3) for in-app items: setup, one purchase flow or inventory
 * query at a time, and the service's answers turned into BillingResult, Purchase and Inventory.
 * Results reach the listeners on the main looper.
 */
public class BillingHelper {

    /**
     * Created when the class loads, so the thread it records is the one that first loaded
     * BillingHelper, not the caller of any method.
     */
    private static LogContext logger = new LogContext(BillingHelper.class.getName(), BillingHelper.class.getSimpleName(), Thread.currentThread());

    // Response codes of the billing service
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Also sent by the helper itself when a purchase or query starts before setup succeeded.
     */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Codes of this helper's own failures
    static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Reported when the purchase result code is RESULT_CANCELED.
     */
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    // Keys of the service's answers
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    /**
     * The data and signature lists are read by the same index, so entry i of each describes one
     * purchase.
     */
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * The application context is kept instead of ctx, so a passed Activity is not held by the
     * helper.
     */
    private final Context context;
    // The key to verify purchase signatures with. Nothing verifies them: Purchase keeps no
    // signature, and the stand-in service signs nothing.
    private final String signatureBase64;
    /**
     * Every posted result runs on the main thread, whichever thread started the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * Null before startSetup and after dispose; purchases and queries reach it only while
     * setupDone is true.
     */
    private InAppBillingService service;
    /**
     * Set only inside the posted setup callback, so it stays false until that runs, even though
     * the service has already answered.
     */
    private boolean setupDone;
    /**
     * Name of the pending purchase or query, or null; it also goes into the exception message.
     */
    private String asyncOperation;
    /**
     * Request code of the latest purchase; handleActivityResult ignores results with any other
     * code.
     */
    private int requestCode;
    /**
     * Non-null only while a purchase waits; handleActivityResult takes and clears it, so each
     * purchase reports at most once.
     */
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * Thrown when a purchase flow or inventory query starts while another one is still pending.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Messages are dropped unless enableDebugLogging(true) was called.
     */
    private void logDebug(String msg) {
        if (debugLog) Logger.debug(logger, msg);
    }

    /**
     * Connects to the billing service and asks whether it supports in-app items (API 3).
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Every call replaces the service, and setupDone keeps its old value until the posted
        // result arrives.
        service = new InAppBillingService(context);
        final int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only response 0 marks setup done; for example, 3 leaves it false and reports
                // code 3 with the error message.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onSetupFinished(new BillingResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }
        });
    }

    /**
     * With purchaseListener cleared, a purchase answer that is still posted makes
     * handleActivityResult return false, so its listener is never called.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        service = null;
        purchaseListener = null;
        asyncOperation = null;
    }

    /**
     * A second start before the first result is handled throws; for example, queryInventoryAsync
     * during a purchase names launchPurchaseFlow in the message.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    /**
     * Buys an in-app item. The answer comes back through handleActivityResult with the given
     * request code, as the Play purchase screen would hand it to onActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // Answered at once on the caller's thread without claiming the async slot, so this path
        // never throws.
        if (!setupDone) {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        // Stored before the post, so the posted handleActivityResult finds a matching code and
        // listener.
        this.requestCode = requestCode;
        purchaseListener = listener;
        final Bundle answer = service.buy(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        // The runnable needs a final copy, and the parameter shadows the field of the same name.
        final int code = requestCode;
        // The stand-in service has no purchase screen; its answer arrives as that screen's result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always RESULT_OK here, so the outcome turns only on the RESPONSE_CODE inside the
                // answer.
                handleActivityResult(code, Activity.RESULT_OK, new Intent().putExtras(answer));
            }
        });
    }

    /**
     * @return true if the result belongs to the pending purchase flow and was handled
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves the pending purchase untouched; for example, a result for code 7
        // while 5 is stored is ignored.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // Both are cleared before any listener call, so the listener may start a new purchase or
        // query without an exception, and a repeated result returns false.
        asyncOperation = null;

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // An answer without RESPONSE_CODE counts as OK.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        logDebug("Purchase result: " + resultCode + ", response " + getResponseDesc(responseCode));

        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            Purchase purchase;
            try {
                // A missing extra reaches Purchase as null; a JSONException from it is reported as
                // a bad response with no purchase.
                purchase = new Purchase(ITEM_TYPE_INAPP, data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA), data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            } catch (JSONException e) {
                Logger.error(logger, "Failed to parse purchase data.", e);
                listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // A nonzero service code with RESULT_OK is passed through unchanged, for example 7
            // with the text Problem purchasing item.
            listener.onPurchaseFinished(new BillingResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Lists the in-app items the user owns.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        if (!setupDone) {
            listener.onQueryInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        flagStartAsync("queryInventory");
        // The owned items are fetched now on the caller's thread; only reading the Bundle happens
        // on the main thread.
        final Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Released first so that every outcome below frees the slot before its listener
                // runs.
                asyncOperation = null;
                int response = owned.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onQueryInventoryFinished(new BillingResult(response, "Error refreshing inventory (querying owned items)."), null);
                    return;
                }
                ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                Inventory inventory = new Inventory();
                // One entry that fails to parse fails the whole query, and no partial inventory is
                // returned.
                try {
                    for (int i = 0; i < dataList.size(); i++) {
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
                    }
                } catch (JSONException e) {
                    Logger.error(logger, "Error parsing JSON response while refreshing inventory.", e);
                    listener.onQueryInventoryFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory."), null);
                    return;
                }
                listener.onQueryInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Codes 0 to 8 and the three helper codes get a fixed text prefixed with the number; any other
     * code gives, for example, -1003:Unknown.
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item Unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item Not Owned";
            case IABHELPER_BAD_RESPONSE: return code + ":Bad response received";
            case IABHELPER_USER_CANCELLED: return code + ":User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return code + ":Unknown purchase response";
            default: return code + ":Unknown";
        }
    }
}
