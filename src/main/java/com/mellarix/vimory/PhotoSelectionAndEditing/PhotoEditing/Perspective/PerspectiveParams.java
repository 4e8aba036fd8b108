/*
 * Plain holder for the horizontal and vertical perspective factors used by PerspectiveFragment and
 * editImage; both fields default to 0.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective;

public class PerspectiveParams {

    public float horizontalFactor;
    public float verticalFactor;

    public PerspectiveParams() {
    }

    public PerspectiveParams(float horizontalFactor, float verticalFactor) {
        this.horizontalFactor = horizontalFactor;
        this.verticalFactor = verticalFactor;
    }
}
