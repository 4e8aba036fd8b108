// Stand-in for Google Play Billing's SkuDetails (not served by any registry here): the stand-in
// client knows no product, so it never hands one out.
package com.android.billingclient.api;

public abstract class SkuDetails {
    public abstract String getSku();

    public abstract String getPrice();
}
