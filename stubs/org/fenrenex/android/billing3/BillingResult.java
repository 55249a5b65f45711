/* Part of the stand-in for in-app billing: the outcome of a billing call. */
package org.fenrenex.android.billing3;

public class BillingResult {

    private final boolean success;

    private final String message;

    BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "BillingResult[" + (success ? "success" : "failure") + ": " + message + "]";
    }
}
