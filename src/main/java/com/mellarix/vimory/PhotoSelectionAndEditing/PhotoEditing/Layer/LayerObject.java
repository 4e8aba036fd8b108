/*
 * Abstract base for one placed layer. It holds the shared placement values (center factors, scale,
 * rotation) that subclasses use when drawing into an output rect. The four values round-trip
 * through a string map for storage and can be copied onto another object. Subclasses supply the
 * drawing, the bounds and the cloning.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Layer;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.Serializable;
import java.util.HashMap;

public abstract class LayerObject implements Serializable{
    /**
     * Both center factors start at .5, and scale and rotation start at 1 and 0.
     */
    public float centerXFactor = .5f;
    public float centerYFactor = .5f;
    public float scale = 1;
    public float rotation = 0;

    public abstract void draw(Canvas canvas,RectF outputRect);
    public abstract RectF getRect(RectF outputRect);

    public abstract LayerObject getCloned();


    public HashMap<String, String> getHashMapOfValues() {
        HashMap<String, String> values = new HashMap<>();
        // Values are stored as String.valueOf text under four fixed keys, which
        // setValuesFromHashMap reads back.
        values.put("centerXFactor", String.valueOf(centerXFactor));
        values.put("centerYFactor", String.valueOf(centerYFactor));
        values.put("scale", String.valueOf(scale));
        values.put("rotation", String.valueOf(rotation));
        return values;
        }

    public void setValuesFromHashMap(HashMap<String, String> values) {
        // Every key must be present with parseable text. Float.parseFloat throws
        // NullPointerException for a missing key and NumberFormatException for bad text, and
        // fields assigned before the failure keep their new values.
        centerXFactor = Float.parseFloat((values.get("centerXFactor")));
        centerYFactor = Float.parseFloat((values.get("centerYFactor")));
        scale = Float.parseFloat((values.get("scale")));
        rotation = Float.parseFloat((values.get("rotation")));
        }

    public void setItsPropertiesToObject(LayerObject layerObject) {
        // Copies only the four base placement fields onto the target; subclass-specific state is
        // not touched.
        layerObject.centerXFactor = centerXFactor;
        layerObject.centerYFactor = centerYFactor;
        layerObject.scale = scale;
        layerObject.rotation = rotation;
        }


    }
