/*
 * Holds one immutable brush tip entry: an id that the BrushTipData factory methods map to a Brush,
 * a display name, a drawable resource id for the icon, and a paid flag.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

public class BrushTipItem {
    private final int id;
    private final String name;
    private final int iconId;
    private final boolean paid;

    /**
     * Items built with three arguments are free.
     */
    public BrushTipItem(int id, String name, int iconId) {
        this(id, name, iconId, false);
    }

    public BrushTipItem(int id, String name, int iconId, boolean paid) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
        this.paid = paid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean isPaid() {
        return paid;
    }
}
