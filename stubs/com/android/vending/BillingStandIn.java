// Stand-in for the Play store's billing service (not to be had here): no payment, nothing owned but own()'s.
package com.android.vending;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

public class BillingStandIn extends IInAppBillingService.Stub {
    private final ArrayList<String> owned = new ArrayList<>();

    public void own(String productId) {
        owned.add(productId);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 3);
        return result;
    }

    /**
     * Data entries hold only productId, and no signature list or continuation token comes back,
     * unlike the store's service.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = "inapp".equals(type) ? new ArrayList<>(owned) : new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        for (String productId : items) data.add("{\"productId\":\"" + productId + "\"}");
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) { return null; }
    @Override public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return 0; }
    @Override public int stub(int apiVersion, String packageName, String type) { return 0; }
    @Override public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) { return null; }
    @Override public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) { return null; }
    @Override public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) { return null; }
    @Override public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) { return 0; }
}
