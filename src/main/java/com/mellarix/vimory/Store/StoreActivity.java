/*
 * Store screen that sells one premium pack and restores earlier purchases through BillingManager.
 * Ownership is kept as boolean SharedPrefs flags named "store_purchase_" plus a pack id, and the
 * premium flag unlocks every pack in isPurchased. The pack's local price is cached in prefs, and
 * SKU details are kept in a static map that the purchase button needs. Purchase results come back
 * through onPurchasesUpdated; restore reads purchase history and maps each SKU to a pack id. A
 * connectivity receiver, live only while the screen is resumed, fetches the price again when the
 * network returns.
 */
package com.mellarix.vimory.Store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.mellarix.vimory.BaseActivity;
import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Helper.Miscellaneous;
import com.mellarix.vimory.R;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.CheckNetwork;
import com.mellarix.vimory.Utils.PressedStateOnTouchListener;
import com.mellarix.vimory.Utils.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivity extends BaseActivity implements View.OnClickListener, BillingManager.BillingUpdateListener {
    /**
     * Returned by getPurchaseIdCorrespondingToSku for an unknown SKU; saveRestoredPurchases skips
     * records that map to it.
     */
    public static final int INVALID_PACK_ID = -1000;
    /**
     * The pack id whose purchase flag unlocks every pack in isPurchased.
     */
    public static final int PREMIUM_ID = 10649;
    public static final int WATERMARK_ID = -259;

    private static final String PREMIUM_PACK_SKU = "com.mellarix.vimory.allfeatures";
    private static final String EFFECT_PACK_SKU = "com.mellarix.vimory.alleffects";
    private static final String SLIDE_PACK_SKU = "com.mellarix.vimory.allslides";
    private static final String FRAME_PACK_SKU = "com.mellarix.vimory.allframes";
    private static final String FILTER_PACK_SKU = "com.mellarix.vimory.allfilters";
    private static final String WATERMARK_SKU = "com.mellarix.vimory.watermark";

    /**
     * Suffixed with a pack id; for the premium pack the key is
     * "store_pack_price_with_currency_10649".
     */
    private static final String PACK_PRICE_WITH_CURRENCY_SP_KEY = "store_pack_price_with_currency_";
    /**
     * Shown until a price has been fetched and saved to prefs.
     */
    private static final String PREMIUM_PACK_PRICE = "$ 6.99";
    /**
     * Suffixed with a pack id; the premium flag is "store_purchase_10649".
     */
    private static final String PURCHASE_SP_KEY = "store_purchase_";
    private static final String PURCHASE_UNSUCCESSFUL_MESSAGE = "Purchase unsuccessful, please try again";
    private static final String RESTORE_UNSUCCESSFUL_MESSAGE = "Restoration unsuccessful, please try again";
    private static final String RESTORE_NO_PURCHASE_MESSAGE = "No purchased item found";
    private static final String RESTORE_SUCCESSFUL_MESSAGE = "Successfully restored";


    private View purchaseButton, restoreButton;
    private StorePageHelper storePageHelper;
    private SharedPrefs sharedPrefs;
    /**
     * Static, so details fetched by loadAndSaveItemPrice from any activity stay available to this
     * screen's purchase button for the whole process.
     */
    private static Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private BillingManager billingManager;

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);
        overridePendingTransition(R.anim.activity_animation_up, R.anim.activity_animation_up1);

        sharedPrefs = ((ThisApplication) getApplicationContext()).getSharedPrefs();

        storePageHelper = new StorePageHelper(this);
        // This activity is the update listener, so purchase results arrive in onPurchasesUpdated
        // below.
        billingManager = new BillingManager(this, this);

        purchaseButton = findViewById(R.id.purchase_button);
        restoreButton = findViewById(R.id.restore_purchase_button);

        purchaseButton.setOnTouchListener(new PressedStateOnTouchListener());
        purchaseButton.setOnClickListener(this);
        restoreButton.setOnTouchListener(new PressedStateOnTouchListener());
        restoreButton.setOnClickListener(this);

        // Cached state is shown first; the network fetch then updates the price label if it
        // succeeds.
        setView();
        setPrice();
        loadAndSaveItemPrice(StoreActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Both purchase and restore need the network; without it only the no-internet alert is
        // shown.
        if (CheckNetwork.isConnected(this)) {
            if (view.getId() == R.id.purchase_button) {
                billingManager.initiatePurchaseFlow(mSkuDetailsMap, PREMIUM_PACK_SKU, null, BillingClient.SkuType.INAPP);
            } else if (view.getId() == R.id.restore_purchase_button) {
                restorePurchase(this);
            }

        } else {
            Miscellaneous.showNoInternetAlert(this);
        }
    }

    private void setView() {
        if (isAppPurchased(this)) {
            storePageHelper.showPurchasedView();

        } else {
            storePageHelper.showPurchaseView();
        }
    }

    private void setPrice() {
        // Resolves to "store_pack_price_with_currency_10649" for the premium pack.
        String key = PACK_PRICE_WITH_CURRENCY_SP_KEY + getPurchaseIdCorrespondingToSku(PREMIUM_PACK_SKU);
        String priceInfo = sharedPrefs.getString(key, PREMIUM_PACK_PRICE);
        storePageHelper.setPriceText(priceInfo);
    }

    @Override
    public void onBillingClientSetupFinished() {

    }

    @Override
    public void onPurchasesUpdated(int resultCode, @Nullable List<Purchase> purchases) {
        // Requires at least one purchase in PURCHASED state and a code of OK or
        // ITEM_ALREADY_OWNED. A null list, or a list of only pending purchases, shows the failure
        // toast instead.
        if (hasCompletedPurchase(purchases) &&
                (resultCode == BillingClient.BillingResponseCode.OK || resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)) {
            // The flag is written before setView so the view switches to the purchased layout.
            makeAppPurchased();
            setView();

        } else {
            Toast.makeText(this, PURCHASE_UNSUCCESSFUL_MESSAGE, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    /**
     * Returns true on the first non-null purchase in PURCHASED state; a null or empty list gives
     * false.
     */
    private static boolean hasCompletedPurchase(@Nullable List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }


    private void makeAppPurchased() {
        String key = PURCHASE_SP_KEY + PREMIUM_ID;
        sharedPrefs.putBoolean(key, true);
    }

    /**
     * Writes the same premium flag that a purchase writes, so afterwards isPurchased returns true
     * for every pack.
     */
    public static void makeAppFree(Context context) {
        String key = PURCHASE_SP_KEY + PREMIUM_ID;

        SharedPrefs sharedPrefs = ((ThisApplication) context.getApplicationContext()).getSharedPrefs();
        sharedPrefs.putBoolean(key, true);
    }

    public static boolean isAppPurchased(Context context) {
        return isPurchased(PREMIUM_ID, context);
    }

    public static boolean isPurchased(Feature feature, Context context) {
        return isPurchased(feature.getFeatureId(), context);
    }

    /**
     * The premium flag is checked first; only without it is the pack's own flag read. Both default
     * to false. For a frame pack the result is true if "store_purchase_10649" or "store_purchase_"
     * plus the frame feature id is set.
     */
    public static boolean isPurchased(int packId, Context context) {
        SharedPrefs sharedPrefs = ((ThisApplication) context.getApplicationContext()).getSharedPrefs();
        String key = PURCHASE_SP_KEY + PREMIUM_ID;
        boolean premiumPurchased = sharedPrefs.getBoolean(key, false);

        if (premiumPurchased) {
            return true;
        }

        key = PURCHASE_SP_KEY + packId;
        boolean purchased = sharedPrefs.getBoolean(key, false);
        return purchased;
    }

    /**
     * Uses a short-lived manager with no update listener and setup toasts turned off, so it can
     * run quietly from any activity. Only the premium SKU is requested.
     */
    public static void loadAndSaveItemPrice(final Activity activity) {
        BillingManager tempBillingManager = new BillingManager(activity, null);
        tempBillingManager.setNotifyIfSetupFailed(false);

        List<String> skuList = new ArrayList<>();
        skuList.add(StoreActivity.PREMIUM_PACK_SKU);

        tempBillingManager.querySkuDetailsAsync(skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Non-OK codes and empty or null lists are ignored, leaving the cached price and
                // map as they were.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        SkuDetails skuDetails = skuDetailsList.get(i);
                        // Every returned detail is cached by SKU, which is what
                        // initiatePurchaseFlow later looks up.
                        mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);

                        String sku = skuDetails.getSku();
                        if (sku != null) {
                            if (sku.equals(StoreActivity.PREMIUM_PACK_SKU)) {
                                String priceWithCurrency = skuDetails.getPrice();
                                String key = StoreActivity.PACK_PRICE_WITH_CURRENCY_SP_KEY + StoreActivity.getPurchaseIdCorrespondingToSku(StoreActivity.PREMIUM_PACK_SKU);
                                ((ThisApplication) activity.getApplicationContext()).getSharedPrefs().putString(key, priceWithCurrency);

                                // Only a StoreActivity caller gets its label refreshed; other
                                // callers just get the price saved for later.
                                if (activity instanceof StoreActivity) {
                                    ((StoreActivity) activity).setPrice();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog that blocks the screen. It is closed either by the setup-failure
     * listener or by the history response, so it does not stay up when the connection fails. The
     * manager's own failure toast still appears because notifyIfSetupFailed keeps its default.
     */
    public static void restorePurchase(final Activity activity) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Restoring purchase...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        BillingManager tempBillingManager = new BillingManager(activity, null);
        tempBillingManager.setBillingSetupFailedListener(new BillingManager.BillingSetupFailedListener() {
            @Override
            public void onFailed(int responseCode) {
                progressDialog.dismiss();
            }
        });
        tempBillingManager.queryPurchaseHistory(new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                progressDialog.dismiss();
                String message;

                // OK with records saves the flags and reports success; OK with no records reports
                // nothing found; any other code reports failure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                        saveRestoredPurchases(activity, purchaseHistoryRecordList);
                        if (activity instanceof StoreActivity) {
                            ((StoreActivity) activity).setView();
                        }
                        message = RESTORE_SUCCESSFUL_MESSAGE;

                    } else {
                        message = RESTORE_NO_PURCHASE_MESSAGE;
                    }

                } else {
                    message = RESTORE_UNSUCCESSFUL_MESSAGE;
                }

                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only the first SKU of each record is mapped to a pack id; unknown SKUs are skipped. Flags
     * are only ever set true here, never cleared.
     */
    private static void saveRestoredPurchases(Context context, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
        SharedPrefs sharedPrefs = ((ThisApplication) context.getApplicationContext()).getSharedPrefs();

        for (int i = 0; i < purchaseHistoryRecordList.size(); i++) {
            PurchaseHistoryRecord purchaseHistoryRecord = purchaseHistoryRecordList.get(i);
            ArrayList<String> skuList = purchaseHistoryRecord.getSkus();
            if (skuList != null) {
                int packId = getPurchaseIdCorrespondingToSku(skuList.get(0));
                if (packId != INVALID_PACK_ID) {
                    String key = PURCHASE_SP_KEY + packId;
                    sharedPrefs.putBoolean(key, true);
                }
            }
        }
    }

    /**
     * Maps a store SKU to the id used in purchase keys; for example SLIDE_PACK_SKU gives
     * Feature.ANIMATION's id, and an unmatched SKU gives -1000.
     */
    private static int getPurchaseIdCorrespondingToSku(String sku) {
        if (sku.equals(StoreActivity.PREMIUM_PACK_SKU)) {
            return StoreActivity.PREMIUM_ID;
        } else if (sku.equals(StoreActivity.SLIDE_PACK_SKU)) {
            return Feature.ANIMATION.getFeatureId();
        } else if (sku.equals(StoreActivity.EFFECT_PACK_SKU)) {
            return Feature.PARTICLE.getFeatureId();
        } else if (sku.equals(StoreActivity.FRAME_PACK_SKU)) {
            return Feature.FRAME.getFeatureId();
        } else if (sku.equals(StoreActivity.FILTER_PACK_SKU)) {
            return Feature.FILTER.getFeatureId();
        } else if (sku.equals(StoreActivity.WATERMARK_SKU)) {
            return StoreActivity.WATERMARK_ID;
        }
        return INVALID_PACK_ID;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so price fetches from connectivity changes
        // happen only while this screen is visible.
        registerInternetBroadCastReceiver();
        storePageHelper.startAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterInternetBroadcastReceiver();
        storePageHelper.stopAnimation();
    }

    private void registerInternetBroadCastReceiver() {
        // Removing any earlier receiver first keeps at most one registered.
        unregisterInternetBroadcastReceiver();

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered right at registration is skipped, so resuming
                // alone does not start a fetch.
                if (isInitialStickyBroadcast() || isOrderedBroadcast()) {
                    return;
                }
                if (CheckNetwork.isConnected(StoreActivity.this)) {
                    loadAndSaveItemPrice(StoreActivity.this);

                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, filter);


    }

    private void unregisterInternetBroadcastReceiver() {
        if (broadcastReceiver != null) {
            try {
                // Any exception here is ignored, and the field is still set to null so the next
                // registration starts with no receiver.
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.abortBroadcast();
            } catch (Exception e) {
            }
            broadcastReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation mirrors the one set in onCreate.
        overridePendingTransition(R.anim.activity_animation_down1, R.anim.activity_animation_down);
    }
}
