/* Part of the stand-in for in-app billing: a paid product. */
package org.fenrenex.android.billing3;

public class Purchase {

    private final String productId;

    Purchase(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "Purchase[" + productId + "]";
    }
}
