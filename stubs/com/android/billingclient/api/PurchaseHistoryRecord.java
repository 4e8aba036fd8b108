// Stand-in for Google Play Billing's PurchaseHistoryRecord (not served by any registry here): the
// stand-in client never finds one.
package com.android.billingclient.api;

import java.util.ArrayList;

public abstract class PurchaseHistoryRecord {
    public abstract ArrayList<String> getSkus();
}
