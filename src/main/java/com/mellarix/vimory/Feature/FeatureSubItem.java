package com.mellarix.vimory.Feature;

public class FeatureSubItem {

    public final int featureId;
    public final int itemId;
    public final int subItemId;
    public final String name;
    public final int imageId;
    public final boolean isLocked;
    public final boolean isNew;
    /**
     * Whether the item's expandable sub items are shown; kept on the item's first sub item.
     */
    public boolean opened;

    public FeatureSubItem(int featureId, int itemId, int subItemId, String name, int imageId, boolean isLocked, boolean isNew) {
        this.featureId = featureId;
        this.itemId = itemId;
        this.subItemId = subItemId;
        this.name = name;
        this.imageId = imageId;
        this.isLocked = isLocked;
        this.isNew = isNew;
    }
}
