// Stand-in for Play Billing, which cannot be had here: see BillingClient.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The stand-in's purchases need no acknowledgement, so the token is not kept.
     */
    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
