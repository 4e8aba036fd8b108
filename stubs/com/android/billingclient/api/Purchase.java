// Stand-in for Google Play Billing's Purchase (not served by any registry here): the stand-in
// client never finds one.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public abstract int getPurchaseState();

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
