/*
 * Draws a drawable resource as a sticker layer on the edited photo. Only the resource id is stored
 * and serialised. The Drawable is loaded lazily by checkDrawable from the application's resources
 * and dropped whenever the id changes. getRect fits the sticker to 30% of the container's limiting
 * side, times the layer scale, centred at the layer's centre factors. draw sets the drawable's
 * bounds to that box and rotates the canvas about its centre.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.Sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer.LayerObject;
import com.mellarix.vimory.ThisApplication;

import java.util.HashMap;

public class StickerLayerObject extends LayerObject {
    /**
     * An id of 0 means no sticker: nothing is loaded, getRect returns an empty rect, and draw does
     * nothing.
     */
    private int imageResId;
    private Drawable drawable;

    /**
     * Leaves the id at 0 until setValuesFromHashMap or setImageResId supplies one.
     */
    public StickerLayerObject() {
    }

    public StickerLayerObject(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setImageResId(int imageResId) {
        if (this.imageResId != imageResId) {
            this.imageResId = imageResId;
            // Clearing the cache makes the next checkDrawable load the new resource; setting the
            // same id keeps the loaded drawable.
            drawable = null;
        }
    }

    public int getImageResId() {
        return imageResId;
    }

    private void checkDrawable() {
        if (drawable == null && imageResId != 0) {
            drawable = ThisApplication.getInstance().getResources().getDrawable(imageResId);
        }
    }

    @Override
    public RectF getRect(RectF containerRect) {
        checkDrawable();
        if (drawable == null) {
            return new RectF();
        }

        // Fit the sticker to 30% of the container's limiting side, times the layer scale
        float cRatio = containerRect.width() / containerRect.height();
        float dRatio = (1.f * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
        float min;
        // Compares aspect ratios to pick the limiting side. A 1000x800 container with a 200x400
        // sticker is height-limited: 800*0.3/400 = 0.6, giving 120x240. A 400x100 sticker is
        // width-limited: 1000*0.3/400 = 0.75, giving 300x75.
        if (dRatio < cRatio) {
            min = containerRect.height() * scale * 0.3f / drawable.getIntrinsicHeight();
        } else {
            min = containerRect.width() * scale * 0.3f / drawable.getIntrinsicWidth();
        }

        float stickerW = drawable.getIntrinsicWidth() * min;
        float stickerH = drawable.getIntrinsicHeight() * min;

        RectF r = new RectF();
        r.left = containerRect.left + (centerXFactor * containerRect.width() - stickerW / 2);
        r.top = containerRect.top + (centerYFactor * containerRect.height() - stickerH / 2);
        r.right = r.left + stickerW;
        r.bottom = r.top + stickerH;
        return r;
    }

    /**
     * Box at the drawable's intrinsic size, centred on the layer position; the drawable must
     * already be loaded.
     */
    private RectF getActualRect(RectF editingLayoutRect) {
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        RectF r = new RectF();
        r.left = editingLayoutRect.left + (centerXFactor * editingLayoutRect.width() - w / 2);
        r.top = editingLayoutRect.top + (centerYFactor * editingLayoutRect.height() - h / 2);
        r.right = r.left + w;
        r.bottom = r.top + h;
        return r;
    }

    @Override
    public void draw(Canvas canvas, RectF editingLayoutRect) {
        checkDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = getRect(editingLayoutRect);

        canvas.save();
        canvas.rotate(rotation, rect.centerX(), rect.centerY());
        // Bounds are truncated to whole pixels.
        drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public LayerObject getCloned() {
        StickerLayerObject stickerLayerObject = new StickerLayerObject(getImageResId());
        // The clone loads its own drawable lazily from the copied id.
        setItsPropertiesToObject(stickerLayerObject);
        return stickerLayerObject;
    }

    @Override
    public HashMap<String, String> getHashMapOfValues() {
        HashMap<String, String> hashMap = super.getHashMapOfValues();
        hashMap.put("imageResId", String.valueOf(imageResId));
        return hashMap;
    }

    @Override
    public void setValuesFromHashMap(HashMap<String, String> hashMap) {
        super.setValuesFromHashMap(hashMap);
        // parseInt throws NumberFormatException if the key is missing or the stored value is not
        // numeric.
        int d = Integer.parseInt(hashMap.get("imageResId"));
        setImageResId(d);
    }
}
