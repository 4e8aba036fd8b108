package com.mellarix.vimory.Feature;

/**
 * The video maker's features, in tab order. ordinal() indexes ThisApplication's feature data.
 * Ids have three digits each, so keys joining a feature id with item ids stay unambiguous, and
 * they never equal StoreActivity's premium (10649) or watermark (-259) ids.
 */
public enum Feature {
    PHOTO(101, "Photo", "Photos", "Arrange Photos", "Photo"),
    ANIMATION(102, "Slide", "Slides", "Select Slide", "Slide"),
    MOTION(103, "Motion", "Motions", "Motion", "Motion"),
    SPEED(104, "Speed", "Speeds", "Adjust Speed", "Speed"),
    PARTICLE(105, "Effect", "Effects", "Select Effect", "Effect"),
    FRAME(106, "Frame", "Frames", "Select Frame", "Frame"),
    FILTER(107, "Filter", "Filters", "Select Filter", "Filter"),
    MUSIC(108, "Music", "Music", "Select Music", "Music");

    private final int featureId;
    private final String featureName;
    private final String featureNamePlural;
    private final String selectionText;
    private final String nameForAnalyticData;

    Feature(int featureId, String featureName, String featureNamePlural, String selectionText, String nameForAnalyticData) {
        this.featureId = featureId;
        this.featureName = featureName;
        this.featureNamePlural = featureNamePlural;
        this.selectionText = selectionText;
        this.nameForAnalyticData = nameForAnalyticData;
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getFeatureNamePlural() {
        return featureNamePlural;
    }

    /**
     * The title shown in the top bar while the feature is selected.
     */
    public String getSelectionText() {
        return selectionText;
    }

    public String getNameForAnalyticData() {
        return nameForAnalyticData;
    }
}
