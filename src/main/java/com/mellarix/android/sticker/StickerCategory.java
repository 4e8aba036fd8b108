/*
 * Pairs a tab title with its stickers; the list is kept by reference, not copied, and its order is
 * the grid's order.
 */
package com.mellarix.android.sticker;

import java.util.List;

/**
 * One tab of the sticker picker.
 */
public class StickerCategory {

    private final String name;
    private final List<Sticker> stickers;

    public StickerCategory(String name, List<Sticker> stickers) {
        this.name = name;
        this.stickers = stickers;
    }

    public String getName() {
        return name;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
