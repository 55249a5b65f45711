/*
 * Stand-in for the in-app billing (v3) helper; there is no store to pay at. Setup succeeds, the
 * inventory holds no purchase, and a purchase ends unpaid (a failure result). The listeners are
 * called at once. Only tests may make a product paid, through testPurchases.
 */
package org.fenrenex.android.billing3;

import java.util.HashSet;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {

    /** TEST ONLY: the products that tests mark as paid. No main code writes it. */
    static final Set<String> testPurchases = new HashSet<String>();

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new BillingResult(true, "setup done"));
    }

    public void queryInventory(InventoryListener listener) {
        listener.onInventoryQueried(new BillingResult(true, "inventory queried"),
                new Inventory(new HashSet<String>(testPurchases)));
    }

    public void launchPurchase(Activity activity, String productId, int requestCode, PurchaseListener listener) {
        if (testPurchases.contains(productId)) {
            listener.onPurchaseFinished(new BillingResult(true, "paid"), new Purchase(productId));
        } else {
            listener.onPurchaseFinished(new BillingResult(false, "not paid: no store"), null);
        }
    }

    /** @return false: the stand-in starts no activity, so no result is its own */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void endAsync() {
    }

    public void dispose() {
    }
}
