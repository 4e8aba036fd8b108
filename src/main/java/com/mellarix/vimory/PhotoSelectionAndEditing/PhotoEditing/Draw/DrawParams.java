/*
 * Holds a drawing's stroke list together with its width and height.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Brush;

import java.util.ArrayList;
import java.util.List;

public class DrawParams {
    public List<Brush> brushes = new ArrayList<>();
    public int width;
    public int height;

    /**
     * Copies into a fresh list, so later adds or removes on either list don't affect the other,
     * though both lists hold the same Brush objects.
     */
    public void set(DrawParams params) {
        brushes = new ArrayList<>();
        for (Brush brush : params.brushes) {
            brushes.add(brush);
        }
        width = params.width;
        height = params.height;
    }
}
