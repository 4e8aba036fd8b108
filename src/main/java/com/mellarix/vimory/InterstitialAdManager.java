package com.mellarix.vimory;

import android.content.Context;

import com.mellarix.vimory.Store.StoreActivity;

/**
 * Full-screen ads between screens, skipped entirely once the app is purchased. The ads SDK of
 * this build (the stand-in in stubs/) has no interstitial format and delivers no ad, so an ad is
 * never loaded and showAd() shows nothing.
 */
public class InterstitialAdManager {

    private static InterstitialAdManager instance;

    private final Context context;
    private boolean adLoaded;

    private InterstitialAdManager(Context context) {
        this.context = context;
    }

    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void loadAd() {
        if (StoreActivity.isAppPurchased(context)) {
            return;
        }
        // No interstitial ad can be requested from the ads stand-in: adLoaded stays false.
    }

    public void loadAdIfNotLoaded() {
        if (!adLoaded) {
            loadAd();
        }
    }

    public void showAd() {
        if (StoreActivity.isAppPurchased(context) || !adLoaded) {
            return;
        }
        // A loaded ad is shown once.
        adLoaded = false;
    }
}
