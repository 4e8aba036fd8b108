/*
 * Application subclass that sets up the app once per process and then acts as a global store for
 * feature metadata and for flags kept in shared preferences. onCreate records the instance and
 * stops early if required app splits are missing. Otherwise it sets up emoji, ads, analytics and
 * text options, then builds one FeatureData per Feature value, indexed by ordinal. Every feature
 * lookup below depends on that indexing and on onCreate having run to the end. New badges are
 * tracked per sub-item through seen flags, and lock state combines a sub-item's isLocked flag with
 * the feature's purchase state from StoreActivity.
 */
package com.mellarix.vimory;

import android.app.Application;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Feature.FeatureData;
import com.mellarix.vimory.Feature.FeatureItem;
import com.mellarix.vimory.Feature.FeatureSubItem;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Text.TextOptions;
import com.mellarix.vimory.Store.StoreActivity;
import com.mellarix.vimory.Utils.SharedPrefs;
import com.google.android.gms.ads.MobileAds;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class ThisApplication extends Application {

    private final String TAG = "Log_Tag: ";

    private final String APP_VERSION_CODE_SP_KEY = "app_version_code";
    private final String RATING_VERSION_SP_KEY = "app_rating_version";
    private final String FEATURE_NEW_SUB_ITEM_SEEN_SP_KEY =
            "this_app_feature_new_sub_item_seen";
    private final String FEATURE_NEW_SP_KEY =
            "this_app_feature_new";

    public static List<String> adTestDeviceIds = new ArrayList<>();

    /**
     * Set at the very start of onCreate, so getInstance returns null only before this Application
     * has been created.
     */
    private static ThisApplication instance = null;

    private SharedPrefs sharedPrefs;


    private FeatureData[] featureDataArray;

    /**
     * The static reference keeps the AppOpenManager reachable for the life of the process.
     */
    private static AppOpenManager appOpenManager;

    public ThisApplication() {
    }

    public void onCreate() {
        // Assigned before the split check, so getInstance works even when setup is skipped,
        // although sharedPrefs and featureDataArray then stay null.
        instance = this;

        try {
            // When required splits are missing, the app is disabled and setup stops here, before
            // super.onCreate. Exceptions thrown by the check are ignored, and startup carries on
            // normally.
            if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
                // Skip app initialization.
                return;
            }


        } catch (Exception e) {

        }

        super.onCreate();

        // Every flag read or written by the methods below lives in this one preferences file.
        sharedPrefs = new SharedPrefs(this, "ThisAppPreference");

        initEmojiCompat();
        initAds();
        initCrashlytics();
        TextOptions.initialize(this);


        // values() returns the constants in ordinal order, which is what makes the later
        // featureDataArray[feature.ordinal()] lookups land on the right entry.
        featureDataArray = new FeatureData[Feature.values().length];
        for (int i = 0; i < featureDataArray.length; i++) {
            featureDataArray[i] = new FeatureData(Feature.values()[i]);

        }

        // Must run after the array is filled, because it walks it.
        makeNewFeatureItemsSeenIfFeatureIsNewForTheUser();

        // Created last, after ads have been set up.
        appOpenManager = new AppOpenManager(this);
    }

    public static ThisApplication getInstance() {
        return instance;
    }

    private void initCrashlytics() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
    }

    private void initEmojiCompat() {
        // Use a downloadable font for EmojiCompat
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);
        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(getApplicationContext(),
                fontRequest);
        // Replace any version of emoji
        config.setReplaceAll(true);

        EmojiCompat.init(config);


    }

    private void initAds() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));

    }

    /**
     * A feature counts as new when its flag is missing, which reads as true, so this happens on
     * the first launch that knows that feature. For such a feature, every sub-item marked isNew is
     * recorded as seen and the feature flag is then cleared. A user meeting a feature for the
     * first time therefore sees no new badges inside it; only sub-items flagged new after the
     * feature was already known keep their badge.
     */
    private void makeNewFeatureItemsSeenIfFeatureIsNewForTheUser() {

        for (int i = 0; i < featureDataArray.length; i++) {
            // The key is the prefix followed by the feature id, giving one flag per feature.
            boolean isFeatureNew = sharedPrefs
                    .getBoolean(FEATURE_NEW_SP_KEY + Feature.values()[i].getFeatureId(), true);

            if (isFeatureNew) {
                FeatureData featureData = featureDataArray[i];

                for (int j = 0; j < featureData.featureItems.size(); j++) {
                    FeatureItem featureItem = featureData.featureItems.get(j);

                    for (int k = 0; k < featureItem.subItems.size(); k++) {
                        FeatureSubItem featureSubItem = featureItem.subItems.get(k);

                        makeFeatureSubItemSeenIfNew(featureSubItem);
                    }
                }

                // Cleared only after all sub-items are marked, so a completed pass is not repeated
                // for this feature.
                sharedPrefs
                        .putBoolean(FEATURE_NEW_SP_KEY + Feature.values()[i].getFeatureId(), false);
            }
        }

    }

    /**
     * Only sub-items flagged isNew get a seen flag; the key joins the prefix with the feature,
     * item and sub-item ids.
     */
    public void makeFeatureSubItemSeenIfNew(FeatureSubItem featureSubItem) {

        if (featureSubItem.isNew) {
            sharedPrefs.putBoolean(FEATURE_NEW_SUB_ITEM_SEEN_SP_KEY + featureSubItem.featureId +
                    featureSubItem.itemId + featureSubItem.subItemId, true);
        }
    }

    /**
     * A sub-item is new only if it is flagged isNew and has no seen flag; a missing flag reads as
     * not seen.
     */
    public boolean isFeatureSubItemNew(FeatureSubItem featureSubItem) {
        if (!featureSubItem.isNew) {
            return false;
        }

        boolean isSeenBefore = sharedPrefs
                .getBoolean(FEATURE_NEW_SUB_ITEM_SEEN_SP_KEY + featureSubItem.featureId +
                        featureSubItem.itemId + featureSubItem.subItemId, false);

        return !isSeenBefore;
    }


    /**
     * Stops at the first new sub-item; a feature with no items or no sub-items returns false.
     */
    public boolean hasAnyNewFeatureSubItem(Feature feature) {
        FeatureData featureData = featureDataArray[feature.ordinal()];

        for (int j = 0; j < featureData.featureItems.size(); j++) {
            FeatureItem featureItem = featureData.featureItems.get(j);

            for (int k = 0; k < featureItem.subItems.size(); k++) {
                FeatureSubItem featureSubItem = featureItem.subItems.get(k);

                if (isFeatureSubItemNew(featureSubItem)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An item without isLocked is never locked; a locked one opens once its whole feature is
     * purchased, so purchases apply per feature, not per item.
     */
    public boolean isFeatureSubItemLocked(FeatureSubItem item, Feature feature) {

        if (!item.isLocked) {
            return false;
        }


        return !StoreActivity.isPurchased(feature, this);


    }

    /**
     * Scans every sub-item of the feature for the given item and sub-item ids. Returns true when
     * any match is locked, and false when nothing matches or every match is unlocked.
     */
    public boolean ifLockedItemSelected(int itemId, int subItemId, Feature feature) {
        FeatureData featureData = featureDataArray[feature.ordinal()];
        for (int j = 0; j < featureData.featureItems.size(); j++) {

            FeatureItem featureItem = featureData.featureItems.get(j);

            for (int k = 0; k < featureItem.subItems.size(); k++) {

                FeatureSubItem featureSubItem = featureItem.subItems.get(k);

                if (itemId == featureSubItem.itemId && subItemId == featureSubItem.subItemId) {
                    if (isFeatureSubItemLocked(featureSubItem, feature)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the name of the first sub-item of the first item whose id matches. The search ends
     * at that item: if it has no sub-items the result is null even when a later item shares the
     * id, and null is also returned when no item matches.
     */
    public String getFeatureItemGeneralName(int itemId, Feature feature) {
        FeatureData featureData = featureDataArray[feature.ordinal()];
        for (int i = 0; i < featureData.featureItems.size(); i++) {
            FeatureItem item = featureData.featureItems.get(i);
            if (item.id == itemId) {
                if (item.subItems.size() > 0) {
                    return item.subItems.get(0).name;
                }
                break;
            } else {
                continue;
            }

        }
        return null;
    }

    public FeatureData getFeatureData(Feature feature) {
        return featureDataArray[feature.ordinal()];
    }

    public void saveAppRatingVersion() {
        // Stores the fixed value 5 under the rating key.
        sharedPrefs.putInt(RATING_VERSION_SP_KEY, 5);

    }

    public int getSavedAppRatingVersion() {
        // Returns -100 when no rating version has been saved.
        return sharedPrefs.getInt(RATING_VERSION_SP_KEY, -100);
    }

    public SharedPrefs getSharedPrefs() {
        return sharedPrefs;
    }
}
