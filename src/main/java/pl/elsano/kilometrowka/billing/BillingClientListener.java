/*
 * Callback run after the billing connection is set up; product details may still be loading when
 * it fires.
 */
package pl.elsano.kilometrowka.billing;

public interface BillingClientListener {
    void onInitialized();
}
