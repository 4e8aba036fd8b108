/*
 * Serializable record of one crop state; CropFragment.getCropParams fills it and later reads it
 * back as its defaults, with no validation.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.graphics.Rect;

import java.io.Serializable;

public class CropParams implements Serializable {
    public float x;
    public float y;
    public float scale;
    public float rotation;
    public float rotation45;

    public int flipState;
    public int imageCropRectLeft;
    public int imageCropRectTop;
    public int imageCropRectRight;
    public int imageCropRectBottom;

    public float lastIntentionalScale;
    public int backgroundId;


    /**
     * Builds a new Rect from the four saved edges on each call.
     */
    public Rect getImageCropRect() {
        return new Rect(imageCropRectLeft, imageCropRectTop, imageCropRectRight, imageCropRectBottom);
    }
}
