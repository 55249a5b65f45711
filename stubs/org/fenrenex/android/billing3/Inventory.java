/* Part of the stand-in for in-app billing: the products the user has paid for. */
package org.fenrenex.android.billing3;

import java.util.Set;

public class Inventory {

    private final Set<String> paid;

    Inventory(Set<String> paid) {
        this.paid = paid;
    }

    /** @return the purchase of the product, or null when it is not paid */
    public Purchase getPurchase(String productId) {
        return paid.contains(productId) ? new Purchase(productId) : null;
    }
}
