/*
 * Wraps a Play Billing client for one activity and runs every billing request through a
 * connect-then-run step, so callers never start the connection themselves. A request issued while
 * disconnected is passed to startServiceConnection and runs only if setup succeeds; on a failed
 * setup it is dropped, and the failure goes to an optional toast and an optional
 * BillingSetupFailedListener. Purchase results from the billing flow, and the merged result of
 * queryPurchases, both reach the caller through BillingUpdateListener.onPurchasesUpdated. SKU
 * details and purchase history are fetched for in-app items and handed back through the caller's
 * own listener.
 */
package com.mellarix.vimory.Store;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {
    private final String TAG = "BillingManager";
    private BillingClient billingClient;
    private Activity activity;
    private BillingUpdateListener billingUpdateListener;
    /**
     * Set true only after a setup that returns OK, and set false again when the service
     * disconnects; executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean isServiceConnected = false;
    private BillingSetupFailedListener billingSetupFailedListener;
    /**
     * Defaults to true; StoreActivity.loadAndSaveItemPrice turns it off so background price
     * fetches fail without a toast.
     */
    private boolean notifyIfSetupFailed = true;

    /**
     * The listener may be null, as in StoreActivity's short-lived managers; onPurchasesUpdated
     * checks for that before forwarding.
     */
    public BillingManager(Activity activity, BillingUpdateListener mBillingUpdateListener) {
        this.activity = activity;
        this.billingUpdateListener = mBillingUpdateListener;

        // Registering this object as the purchases listener routes results of launchBillingFlow
        // back to onPurchasesUpdated. The connection is not opened here; the first request opens
        // it.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    public void setNotifyIfSetupFailed(boolean notifyIfSetupFailed) {
        this.notifyIfSetupFailed = notifyIfSetupFailed;
    }

    /**
     * Runs executeOnSuccess only after an OK setup result; on any other code the runnable is never
     * run.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;

                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }

                } else {
                    if (notifyIfSetupFailed) {
                        Toast.makeText(activity, "Unable to connect with Google Play billing service", Toast.LENGTH_LONG).show();
                    }
                    // Lets a caller undo its own UI state, such as closing a progress dialog, when
                    // setup fails.
                    if (billingSetupFailedListener != null) {
                        billingSetupFailedListener.onFailed(billingResult.getResponseCode());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Passes only the response code on, so listeners compare against BillingResponseCode
        // values; purchases may be null.
        if (billingUpdateListener != null) {
            billingUpdateListener.onPurchasesUpdated(billingResult.getResponseCode(), purchases);
        }
    }

    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    // Subscription rows are appended to the in-app list only when their own query
                    // returned OK, so a failed subscription query still leaves the in-app rows in
                    // place.
                    Purchase.PurchasesResult subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    }
                } else {

                    if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    }
                }

                // Completion is judged by the in-app result's code, because that result object
                // carries the merged list.
                onQueryPurchasesFinished(purchasesResult);
            }
        };
        executeServiceRequest(queryToExecute);
    }

    /**
     * Forwards a successful result through onPurchasesUpdated, so listeners get the stored
     * purchases as if they were a new purchase update.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad \u2013 quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        onPurchasesUpdated(BillingResult.newBuilder().build(), result.getPurchasesList());
    }

    /**
     * Checks if subscriptions are supported for current client
     */
    public boolean areSubscriptionsSupported() {
        // Any response other than OK is treated as unsupported, so a temporary error also hides
        // subscriptions.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Only skuDetailsMap and skuId are used. The map must already hold details for skuId, which
     * StoreActivity fills from querySkuDetailsAsync before the purchase button is used.
     */
    public void initiatePurchaseFlow(final Map<String, SkuDetails> skuDetailsMap, final String skuId, final String oldSkuId, final String billingType) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsMap.get(skuId)).build();
                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    public void querySkuDetailsAsync(final List<String> skuList, final SkuDetailsResponseListener skuListener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // The SKU type is fixed to in-app here, so subscription SKUs in skuList would not
                // be found by this query.
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                skuListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            }
                        });
            }
        };

        executeServiceRequest(queryRequest);
    }

    public void queryPurchaseHistory(final PurchaseHistoryResponseListener purchaseListener) {
        Runnable purchaseHistoryRequest = new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();

                // History is requested for in-app items only; the result goes unchanged to the
                // caller's listener.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        purchaseListener.onPurchaseHistoryResponse(billingResult, purchaseHistoryRecordList);
                    }
                });
            }
        };

        executeServiceRequest(purchaseHistoryRequest);
    }

    public void setBillingSetupFailedListener(BillingSetupFailedListener billingSetupFailedListener) {
        this.billingSetupFailedListener = billingSetupFailedListener;
    }

    /**
     * BillingManager itself calls only onPurchasesUpdated; the other two methods are part of the
     * contract for implementers.
     */
    public interface BillingUpdateListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(int resultCode, @Nullable List<Purchase> purchases);

        void onConsumeFinished(String token, @BillingClient.BillingResponseCode int result);

    }

    public interface BillingSetupFailedListener {
        void onFailed(int responseCode);
    }
}
