/*
 * Wraps the Play Billing library for two one-time in-app products, one that removes ads and one
 * that unlocks data import and export. The constructor builds the client and starts connecting. On
 * a successful setup it starts an asynchronous fetch of product details into skuMap and then
 * notifies the listener. makeDonation and unlockExport read their product from that map. Completed
 * purchases reach the purchases listener, which stores an unlock flag in default shared
 * preferences, shows a toast and acknowledges the purchase. checkExport and checkDonation query
 * Play and report through PurchaseCheckListener whether the product is owned.
 */
package pl.elsano.kilometrowka.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;

import pl.elsano.kilometrowka.R;

public class GooglePlayBillingClient {

    /**
     * Product ids sent in the details query and compared against purchase SKUs in the listeners
     * below.
     */
    private static final String EXPORT_FEATURE_SKU = "import_export_data";
    private static final String ADS_FEATURE_SKU = "remove_ads";

    private final Activity activity;
    private final BillingClient billingClient;
    private final SharedPreferences sharedPreferences;

    /**
     * Keyed by SKU and filled asynchronously by loadDetails; it stays empty until that query
     * returns OK.
     */
    private final HashMap<String, SkuDetails> skuMap;

    public GooglePlayBillingClient(Activity act, final BillingClientListener listener) {
        this.skuMap = new HashMap<>();
        this.activity = act;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        billingClient = BillingClient.newBuilder(activity)
            .setListener((billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null
                ) {
                    for (Purchase purchase : purchases) {
                        // Only the first SKU of each purchase is examined.
                        String sku = purchase.getSkus().get(0);

                        Log.d("Kilometrowka", "Purchased: " + sku);

                        switch (sku) {
                            case ADS_FEATURE_SKU:
                                // apply() updates the in-memory preferences at once, so a receiver
                                // of the REFRESH_ADS broadcast that reads removeAds already sees
                                // true.
                                sharedPreferences.edit()
                                        .putBoolean("removeAds", true)
                                        .apply();
                                Toast.makeText(activity, R.string.donation_thanks, Toast.LENGTH_LONG).show();
                                Intent intent = new Intent("REFRESH_ADS");
                                activity.sendBroadcast(intent);
                                break;
                            case EXPORT_FEATURE_SKU:
                                sharedPreferences.edit()
                                        .putBoolean("unlockExport", true)
                                        .apply();
                                Toast.makeText(activity, R.string.unlock_export_confirm, Toast.LENGTH_LONG).show();
                                break;
                        }

                        // Every purchase in the list is acknowledged, including one whose SKU
                        // neither case matches; Play Billing refunds purchases left unacknowledged
                        // for three days.
                        ackProduct(purchase.getPurchaseToken());
                    }
                }
            })
            .enablePendingPurchases()
            .build();

        Log.d("Kilometrowka", "GooglePlayBillingClient start connecting...");
        // The connection is asynchronous, so the constructor returns before either callback runs.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails, neither loadDetails nor onInitialized runs, so the listener is
                // never notified and skuMap stays empty.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d("Kilometrowka", "GooglePlayBillingClient connected!");

                    loadDetails();
                    listener.onInitialized();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; the code makes no attempt to reconnect.
                Log.e("Kilometrowka", "GooglePlayBillingClient disconnected!");
            }
        });
    }

    private void loadDetails() {
        ArrayList<String> skuList = new ArrayList<> ();
        skuList.add(ADS_FEATURE_SKU);
        skuList.add(EXPORT_FEATURE_SKU);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build();

        // Each returned detail is stored under its own SKU, replacing any earlier entry for the
        // same SKU.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (
                billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null
            ) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    skuMap.put(skuDetails.getSku(), skuDetails);
                }
            }
        });
    }

    private void ackProduct(String purchaseToken)
    {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        // The acknowledgement result is not inspected.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {

        });
    }

    public void checkExport(PurchaseCheckListener doWithResult)
    {
        checkProduct(EXPORT_FEATURE_SKU, doWithResult);
    }

    public void checkDonation(PurchaseCheckListener doWithResult)
    {
        checkProduct(ADS_FEATURE_SKU, doWithResult);
    }

    public void makeDonation()
    {
        buyProduct(skuMap.get(ADS_FEATURE_SKU));
    }

    public void unlockExport()
    {
        buyProduct(skuMap.get(EXPORT_FEATURE_SKU));
    }

    /**
     * Consuming a one-time product ends its ownership, so it can be bought again and no longer
     * shows up in checkProduct. The callback only logs the token and does not check the result
     * code.
     */
    public void consumeProduct(String purchaseToken)
    {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {
            Log.d("Kilometrowka", "Consumed: " + purchaseToken1);
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Shows Play's purchase screen over the activity; the outcome arrives later in the purchases
     * listener set in the constructor.
     */
    private void buyProduct(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams
            .newBuilder()
            .setSkuDetails(skuDetails)
            .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Two queries run in sequence: the history query runs first, and its completion triggers a
     * query of currently owned purchases. The first purchase whose first SKU equals productSku
     * calls onSuccess and stops; if none matches, onFail runs once. For example, if only
     * "remove_ads" is owned, checking "import_export_data" ends in onFail.
     */
    private void checkProduct(String productSku, PurchaseCheckListener doWithResult) {
        Log.d("Kilometrowka", "Checking product: " + productSku);

        // The history result and list are not read; this callback only serves to start the
        // owned-purchases query.
        PurchaseHistoryResponseListener responseListener = (billingResult, purchasesHistoryList) -> {
            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.INAPP,
                (billingResult1, purchasesList) -> {

                    // billingResult1 is not checked before the list is walked.
                    for (Purchase purchase : purchasesList) {
                        if (purchase.getSkus().get(0).equals(productSku)) {
                            Log.d("Kilometrowka", "Product bought before: " + purchase.getOriginalJson());
                            doWithResult.onSuccess();
                            return;
                        }
                    }

                    Log.d("Kilometrowka", "Product not bought, no match: " + productSku);
                    doWithResult.onFail();
                }
            );
        };

        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, responseListener);
    }
}
