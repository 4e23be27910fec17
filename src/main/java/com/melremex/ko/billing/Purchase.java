/*
 * Parses one purchase's JSON into the item type, order ID, product ID, time, state and token that
 * the accessors return. The raw JSON is kept so toString can show it.
 */
package com.melremex.ko.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String itemType;
    String json;
    String orderId;
    String productId;
    long purchaseTime;
    int purchaseState;
    String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = jsonPurchaseInfo;
        // Malformed JSON throws JSONException out of the constructor. Missing keys do not throw:
        // they give "" for strings and 0 for numbers.
        JSONObject o = new JSONObject(this.json);
        this.orderId = o.optString("orderId");
        o.optString("packageName");
        this.productId = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        o.optString("developerPayload");
        // The token comes from "token" when that key is present, otherwise from "purchaseToken",
        // otherwise it is "".
        this.token = o.optString("token", o.optString("purchaseToken"));
        o.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getPurchaseState() {
        return this.purchaseState;
    }

    public long getPurchaseTime() {
        return this.purchaseTime;
    }

    /**
     * The SKU is the productId field, which is the key Inventory stores purchases under.
     */
    public String getSku() {
        return this.productId;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + this.itemType + "):" + this.json;
    }
}
