/*
 * Holds a sticker's drawable resource id and paid flag, both fixed at construction, which the
 * picker reads to draw and lock it.
 */
package com.mellarix.android.sticker;

public class Sticker {

    private final int imageResId;
    private final boolean paid;

    public Sticker(int imageResId, boolean paid) {
        this.imageResId = imageResId;
        this.paid = paid;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isPaid() {
        return paid;
    }
}
