// Stand-in for Google Mobile Ads' MobileAds (not served by any registry here): nothing to set up,
// since no ad is ever delivered.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
