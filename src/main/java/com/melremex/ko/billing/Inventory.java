/*
 * Holds purchases and SKU details in two maps keyed by product ID. Only same-package code can
 * build and fill it, and adding a second entry with the same ID replaces the first.
 */
package com.melremex.ko.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> purchaseMap = new HashMap();
    Map<String, SkuDetails> skuMap = new HashMap();

    Inventory() {
    }

    void addSkuDetails(SkuDetails d) {
        this.skuMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        this.purchaseMap.put(p.getSku(), p);
    }

    /**
     * Keeps purchases whose item type equals the argument exactly. The order follows HashMap
     * iteration, not the order of insertion.
     */
    List<String> getPurchaseSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : this.purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    public Purchase getPurchase(String sku) {
        return this.purchaseMap.get(sku);
    }
}
