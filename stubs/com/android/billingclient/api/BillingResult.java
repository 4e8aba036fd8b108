// Stand-in for Google Play Billing's BillingResult (not served by any registry here).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static class Builder {
        public BillingResult build() {
            return new BillingResult(BillingClient.BillingResponseCode.OK);
        }
    }
}
