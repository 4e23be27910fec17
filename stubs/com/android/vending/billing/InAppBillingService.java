/*
 * Keeps ownership for good: a bought sku stays under its owned: key in the preferences file with
 * no way to consume it, unlike the Play Store's consumePurchase.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Google Play Store's in-app billing service (IInAppBillingService, API 3), which
 * BillingHelper would bind to on a device with the Play Store. It answers for a user who pays
 * nothing: billing is supported, nothing is owned, and a purchase ends in response 6 (ERROR).
 * What the user owns is kept in a preferences file of the app ("vending_billing_stand_in").
 *
 * Test hook: {@link #grant(Context, String)} is the only way a purchase succeeds. After a test's
 * grant(context, sku), buying that sku answers OK with the purchase data and the sku is owned
 * from then on (listed by getPurchases; a second buy answers 7, ITEM_ALREADY_OWNED).
 *
 * Where the Play Store answers getBuyIntent with its purchase screen, whose result reaches
 * onActivityResult, this stand-in has no screen: buy() returns that result's extras at once
 * (RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE). It signs nothing; the signature is
 * empty.
 */
public class InAppBillingService {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final String PREFS = "vending_billing_stand_in";
    private static final String GRANTED = "granted:";
    private static final String OWNED = "owned:";

    private final SharedPreferences prefs;

    /**
     * Test hook: lets the next purchase of this sku go through, as if the user paid for it.
     */
    public static void grant(Context context, String sku) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(GRANTED + sku, true).commit();
    }

    public InAppBillingService(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API 3 with type inapp is supported; the Play Store can also answer OK for
        // subscriptions (subs) and later API versions.
        return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public Bundle buy(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (prefs.contains(OWNED + sku)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else if (!prefs.getBoolean(GRANTED + sku, false)) {
            answer.putInt("RESPONSE_CODE", RESULT_ERROR);
        } else {
            JSONObject purchase = new JSONObject();
            try {
                purchase.put("orderId", "GPA.stand-in." + UUID.randomUUID());
                purchase.put("packageName", packageName);
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("developerPayload", developerPayload);
                purchase.put("purchaseToken", UUID.randomUUID().toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            prefs.edit().putString(OWNED + sku, purchase.toString()).commit();
            answer.putInt("RESPONSE_CODE", RESULT_OK);
            answer.putString("INAPP_PURCHASE_DATA", purchase.toString());
            answer.putString("INAPP_DATA_SIGNATURE", "");
        }
        return answer;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Type and continuationToken are ignored and every owned sku comes back in one page; the
        // Play Store filters by type and returns INAPP_CONTINUATION_TOKEN when more remain.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(OWNED)) {
                skus.add(entry.getKey().substring(OWNED.length()));
                data.add((String) entry.getValue());
                signatures.add("");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }
}
