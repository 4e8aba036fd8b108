/*
 * Holds an item id, a mutable list of its FeatureSubItem entries and a style count.
 */
package com.mellarix.vimory.Feature;

import java.util.ArrayList;
import java.util.List;

public class FeatureItem {

    public final int id;
    public final List<FeatureSubItem> subItems = new ArrayList<>();
    /**
     * Stays 1 until setNumberOfStyles changes it.
     */
    private int numberOfStyles = 1;

    public FeatureItem(int id) {
        this.id = id;
    }

    public void setNumberOfStyles(int numberOfStyles) {
        this.numberOfStyles = numberOfStyles;
    }

    public int getNumberOfStyles() {
        return numberOfStyles;
    }
}
