/*
 * Mutable holder of two float values set by the constructor.
 */
package com.mellarix.vimory.Helper;

public class TwoValues {
    public float val1, val2;

    public TwoValues(float val1, float val2) {
        this.val1 = val1;
        this.val2 = val2;
    }
}
