/*
 * Abstract base whose subclasses each supply one View through getView.
 */
package com.mellarix.vimory.VideoMakerPage;

import android.view.View;

public abstract class BaseFeatureView {
    public abstract View getView();
}
