/*
 * Records what went into each created memory. Named events are sent through the Facebook
 * AppEventsLogger, and running counts are kept in the "memory_analytics_preferences" SharedPrefs
 * file. Each public method turns its input into one or more event names and, except
 * recordVideoMemoryLengthRange, increments a long counter under a matching prefs key. Feature item
 * ids are turned into names by ThisApplication.getFeatureItemGeneralName, and ids with a null or
 * empty name record nothing. All events pass through logEvent, which rewrites '&' before sending.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.content.Context;

import com.mellarix.vimory.Feature.Feature;
import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.Template.Template;
import com.mellarix.vimory.Template.TemplateData;
import com.mellarix.vimory.ThisApplication;
import com.mellarix.vimory.Utils.SharedPrefs;
import com.mellarix.vimory.VideoAnimation.AnimationModel;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

public class MemoryAnalytics {
    private final String MEMORY_ANALYTICS_PREFERENCES_NAME = "memory_analytics_preferences";
    private final String VIDEO_MEMORY_COUNT_KEY = "video_memory_count";
    private final String PHOTO_MEMORY_COUNT_KEY = "photo_memory_count";
    /**
     * Joined with a feature's analytics name, giving one counter per feature rather than per item.
     */
    private final String MEMORY_OPTION_COUNT_KEY_PREFIX = "memory_option_count_";
    private final String TEMPLATE_COUNT_KEY = "template_count";
    private final String PAID_TEMPLATE_COUNT_KEY = "paid_template_count";
    /**
     * Joined with a category's analytics name, giving one counter per category.
     */
    private final String MEMORY_CATEGORY_COUNT_KEY_PREFIX = "memory_category_count_";

    private Context context;
    private SharedPrefs memoryAnalyticsPrefs;
    private ThisApplication thisApplication;
    private AppEventsLogger eventsLogger;

    public MemoryAnalytics(Context context) {
        this.context = context;
        thisApplication = (ThisApplication) this.context.getApplicationContext();
        eventsLogger = AppEventsLogger.newLogger(this.context);
        memoryAnalyticsPrefs = new SharedPrefs(context, MEMORY_ANALYTICS_PREFERENCES_NAME);
    }

    public void recordIsMemoryVideoOrPhoto(boolean isVideo) {
        logEvent(isVideo ? "VideoCreated" : "PhotoCreated");
        incrementLongValueInPrefs(isVideo ? VIDEO_MEMORY_COUNT_KEY : PHOTO_MEMORY_COUNT_KEY);
    }

    public void recordMemoryData(AnimationModel animationModel, int width) {
        if (animationModel == null) {
            return;
        }

        // populate data
        if (width == -100000) {
            // Animation, particle, frame and filter ids are recorded only when width is exactly
            // -100000; music is recorded for any non-null model.
            recordMemoryData(animationModel.animationId, Feature.ANIMATION);
            recordMemoryData(animationModel.particleId, Feature.PARTICLE);
            recordMemoryData(animationModel.frameId, Feature.FRAME);
            recordMemoryData(animationModel.filterId, Feature.FILTER);
        }
        recordMemoryData(animationModel.musicId, Feature.MUSIC);
    }

    private void recordMemoryData(int id, Feature feature) {
        // ANIMATION ids are looked up even when 0; for every other feature, id 0 is skipped
        // without a lookup.
        boolean isRecordable = (feature == Feature.ANIMATION);
        if (isRecordable || id != 0) {
            String name = thisApplication.getFeatureItemGeneralName(id, feature);
            if (name != null && name.length() > 0) {
                String featureName = feature.getNameForAnalyticData();
                String eventName = featureName + "-" + name;

                // Each recorded item logs two events, the bare feature name and
                // "featureName-itemName", but increments only the per-feature counter.
                logEvent(featureName);
                logEvent(eventName);
                incrementLongValueInPrefs(MEMORY_OPTION_COUNT_KEY_PREFIX + feature.getNameForAnalyticData());
            }
        }
    }

    public void recordVideoMemoryLengthRange(float videoLength) {
        // Rounds up to the next multiple of 10 seconds. Example: 23.4 gives ceil(2.34) = 3, so 30;
        // exactly 20 stays 20; 0 gives 0.
        int videoLengthRange = 10 * (int) Math.ceil(videoLength / 10f);
        logEvent("VideoLengthRange-" + videoLengthRange);
    }

    public void recordMemoryTemplateData(int templateId) {
        List<Template> templates = TemplateData.getTemplateList();
        Template template = null;
        // Linear search by id; an id with no matching template logs and counts nothing.
        for (int i = 0; i < templates.size(); i++) {
            if (templateId == templates.get(i).id) {
                template = templates.get(i);
                break;
            }
        }

        if (template != null) {
            String eventName = "Template-" + template.id;
            logEvent("TemplateTotalUsed");
            logEvent(eventName);
            incrementLongValueInPrefs(TEMPLATE_COUNT_KEY);
            // A paid template is counted in both the total and the paid counters.
            if (template.isPaid) {
                logEvent("TemplatePaidUsed");
                incrementLongValueInPrefs(PAID_TEMPLATE_COUNT_KEY);
            }
        }
    }

    public void recordMemoryCategory(MemoryCategory category) {
        logEvent(category.getNameForAnalyticData());
        incrementLongValueInPrefs(MEMORY_CATEGORY_COUNT_KEY_PREFIX + category.getNameForAnalyticData());
    }

    private void logEvent(String event) {
        // Example: "A&B" is sent as "A_B".
        event = event.replace("&", "_");
        eventsLogger.logEvent(event);
    }

    private void incrementLongValueInPrefs(String key) {
        long value = memoryAnalyticsPrefs.getLong(key, 0);
        // Stops at Long.MAX_VALUE instead of wrapping to a negative count.
        if (value < Long.MAX_VALUE) {
            memoryAnalyticsPrefs.putLong(key, ++value);
        }
    }
}
