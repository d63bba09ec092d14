// Stand-in for Play Billing (com.android.billingclient.api): the store cannot be had here. It
// connects, lists the requested SKUs as products and keeps the purchases owned on this device in
// private preferences. It answers unpaid: a billing flow buys nothing. Only a test's own call to
// buyForTest buys a SKU. Every answer comes after the call returns, on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    private static BillingClient lastBuilt;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    /** Purchase token to SKU, for each purchase owned and not consumed. */
    private final SharedPreferences owned;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
        owned = context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        lastBuilt = this;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checks. Play Billing's build throws IllegalArgumentException when no
         * listener is set or enablePendingPurchases was not called, but here a null listener is
         * simply kept.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * A test's own purchase: the newest client's listener hears it with OK, and it stays owned.
     * Returns its purchase token.
     */
    public static String buyForTest(String sku) {
        BillingClient client = lastBuilt;
        String token = UUID.randomUUID().toString();
        client.owned.edit().putString(token, sku).apply();
        List<Purchase> purchases = Collections.singletonList(new Purchase(sku, token));
        client.answer(() -> client.purchasesUpdatedListener.onPurchasesUpdated(ok(), purchases));
        return token;
    }

    public void startConnection(BillingClientStateListener listener) {
        answer(() -> listener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> products = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            products.add(new SkuDetails(sku));
        }
        answer(() -> listener.onSkuDetailsResponse(ok(), products));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails product = params.getSkuDetails();
        Log.i("BillingStandIn", "Billing flow: " + (product == null ? null : product.getSku()) + ", unpaid");
        answer(() -> purchasesUpdatedListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        answer(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        owned.edit().remove(params.getPurchaseToken()).apply();
        answer(() -> listener.onConsumeResponse(ok(), params.getPurchaseToken()));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        // The SKU type is ignored and every owned purchase comes back, whereas Play Billing
        // returns only purchases of the requested type.
        List<Purchase> purchases = ownedPurchases();
        answer(() -> listener.onQueryPurchasesResponse(ok(), purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        // Only unconsumed purchases appear, whereas Play Billing's history keeps the newest
        // purchase of each SKU even after it is consumed.
        List<Purchase> purchases = ownedPurchases();
        answer(() -> listener.onPurchaseHistoryResponse(ok(), purchases));
    }

    private List<Purchase> ownedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> entry : owned.getAll().entrySet()) {
            purchases.add(new Purchase((String) entry.getValue(), entry.getKey()));
        }
        return purchases;
    }

    private void answer(Runnable answer) {
        mainHandler.post(answer);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }
}
