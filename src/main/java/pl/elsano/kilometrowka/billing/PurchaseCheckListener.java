/*
 * Reports an ownership check: onSuccess when the product is among owned purchases, onFail
 * otherwise.
 */
package pl.elsano.kilometrowka.billing;

public interface PurchaseCheckListener {
    void onSuccess();

    void onFail();
}
