/*
 * Maps a palette id and a palette type to a packed ARGB color int for Android. getColor fixes
 * alpha at 1.0 and hands off to getColorWithAlpha. That method picks red, green and blue fractions
 * from one of two switch tables, chosen by type and then id. colorForFloatValues then scales every
 * fraction and the alpha by 255, rounds them and packs them with Color.argb. Any type or id with
 * no matching case keeps the starting value of 1.0 in all three channels, so it comes out white at
 * the requested alpha. No state is kept between calls.
 */
package com.mellarix.vimory.Utils;

import android.graphics.Color;

public class ColorPicker {

    /**
     * Selects the first switch table in getColorWithAlpha, whose ids run without gaps from 1 to
     * 25.
     */
    public static final int COLOR_TYPE_1 = 1;
    /**
     * Selects the second switch table, whose ids are sparse: 0, 4, 5, 7, 10, 12, 13, 14, 16, 17,
     * 18, 19, 20, 22, 23 and 25.
     */
    public static final int COLOR_TYPE_2 = 2;

    // specific ids
    public static final int ID_SPECIAL_1 = -2;
    /**
     * Neither -2 nor -1 matches a case in either table, so passing one of these to getColor falls
     * through to the default channels and yields opaque white, 0xFFFFFFFF.
     */
    public static final int ID_SPECIAL_2 = -1;


    /**
     * Alpha 1.0 becomes Math.round(255 * 1.0) = 255, so the result is always fully opaque.
     */
    public static int getColor(int id, int type){
        return getColorWithAlpha(id, type, 1.0f);
    }

    /**
     * The alpha fraction is scaled and rounded just like the color channels, so 0.5 gives
     * Math.round(127.5) = 128; alpha is expected between 0 and 1 so its channel stays within 0 to
     * 255.
     */
    public static int getColorWithAlpha(int id, int type, float alpha) {

        // Starting every channel at 1.0 makes white the result for an unknown type, or for an id
        // missing from the chosen table, since neither switch has a default branch.
        float r = 1f;
        float g = 1f;
        float b = 1f;

        // Type is checked before id, so the same id can name different colors in the two tables.
        if(type == COLOR_TYPE_1) {
            switch (id) {
                // Id 1 here holds exactly the same fractions as id 0 in the second table, so both
                // give the same color.
                case 1: {
                    r = 0.075f;
                    g = 0.082f;
                    b = 0.086f;
                    break;
                }
                // Worked example for id 2: red 255 * 0.898 = 228.99 rounds to 229, green 255 *
                // 0.306 = 78.03 rounds to 78, blue 255 * 0.275 = 70.125 rounds to 70.
                case 2: {
                    r = 0.898f;
                    g = 0.306f;
                    b = 0.275f;
                    break;
                }
                case 3: {
                    r = 0.910f;
                    g = 0.310f;
                    b = 0.616f;
                    break;
                }
                case 4: {
                    r = 0.949f;
                    g = 0.800f;
                    b = 0.820f;
                    break;
                }
                case 5: {
                    r = 0.855f;
                    g = 0.827f;
                    b = 0.929f;
                    break;
                }
                case 6: {
                    r = 0.576f;
                    g = 0.741f;
                    b = 0.357f;
                    break;
                }
                case 7: {
                    r = 0.820f;
                    g = 0.910f;
                    b = 0.255f;
                    break;
                }
                case 8: {
                    r = 0.361f;
                    g = 0.655f;
                    b = 0.576f;
                    break;
                }
                case 9: {
                    r = 0.180f;
                    g = 0.733f;
                    b = 0.667f;
                    break;
                }
                case 10: {
                    r = 0.780f;
                    g = 0.984f;
                    b = 0.812f;
                    break;
                }
                case 11: {
                    r = 0.141f;
                    g = 0.647f;
                    b = 0.906f;
                    break;
                }
                case 12: {
                    r = 0.498f;
                    g = 0.827f;
                    b = 0.980f;
                    break;
                }
                case 13: {
                    r = 0.820f;
                    g = 0.925f;
                    b = 0.965f;
                    break;
                }
                case 14: {
                    r = 0.902f;
                    g = 0.478f;
                    b = 0.333f;
                    break;
                }
                case 15: {
                    r = 0.902f;
                    g = 0.592f;
                    b = 0.302f;
                    break;
                }
                case 16: {
                    r = 0.922f;
                    g = 0.773f;
                    b = 0.337f;
                    break;
                }
                case 17: {
                    r = 0.961f;
                    g = 0.890f;
                    b = 0.404f;
                    break;
                }
                case 18: {
                    r = 0.271f;
                    g = 0.518f;
                    b = 0.667f;
                    break;
                }
                case 19: {
                    r = 0.189f;
                    g = 0.267f;
                    b = 0.471f;
                    break;
                }
                case 20: {
                    r = 0.329f;
                    g = 0.235f;
                    b = 0.580f;
                    break;
                }
                case 21: {
                    r = 0.518f;
                    g = 0.168f;
                    b = 0.671f;
                    break;
                }
                case 22: {
                    r = 0.404f;
                    g = 0.176f;
                    b = 0.169f;
                    break;
                }
                case 23: {
                    r = 0.310f;
                    g = 0.337f;
                    b = 0.392f;
                    break;
                }
                case 24: {
                    r = 0.561f;
                    g = 0.576f;
                    b = 0.608f;
                    break;
                }
                case 25: {
                    r = 0.808f;
                    g = 0.816f;
                    b = 0.827f;
                    break;
                }
            }
        } else if(type == COLOR_TYPE_2) {
            // Ids absent from this table, such as 1, 2, 3 or 6, keep the white defaults rather
            // than falling back to the first table.
            switch (id) {
                case 0: {
                    r = 0.075f;
                    g = 0.082f;
                    b = 0.086f;
                    break;
                }
                case 4: {
                    r = 0.898f;
                    g = 0.275f;
                    b = 0.357f;
                    break;
                }
                case 5: {
                    r = 0.439f;
                    g = 0.255f;
                    b = 0.937f;
                    break;
                }
                case 7: {
                    r = 0.141f;
                    g = 0.353f;
                    // A fraction of 0.000 maps to a channel of exactly 0, and 1.000, as in ids 18
                    // to 23 further down, maps to 255.
                    b = 0.000f;
                    break;
                }
                case 10: {
                    r = 0.133f;
                    g = 0.541f;
                    b = 0.196f;
                    break;
                }
                case 12: {
                    r = 0.071f;
                    g = 0.353f;
                    b = 0.490f;
                    break;
                }
                case 13: {
                    r = 0.000f;
                    g = 0.490f;
                    b = 0.675f;
                    break;
                }
                case 14: {
                    r = 0.000f;
                    g = 0.223f;
                    b = 0.325f;
                    break;
                }
                case 16: {
                    r = 0.282f;
                    g = 0.212f;
                    b = 0.000f;
                    break;
                }
                case 17: {
                    r = 0.200f;
                    g = 0.239f;
                    b = 0.047f;
                    break;
                }
                case 18: {
                    r = 0.898f;
                    g = 0.980f;
                    b = 1.000f;
                    break;
                }
                case 19: {
                    r = 0.913f;
                    g = 0.996f;
                    b = 1.000f;
                    break;
                }
                case 20: {
                    r = 0.941f;
                    g = 0.922f;
                    b = 1.000f;
                    break;
                }
                case 22: {
                    r = 1.000f;
                    g = 0.851f;
                    b = 0.557f;
                    break;
                }
                case 23: {
                    r = 1.000f;
                    g = 0.953f;
                    b = 0.769f;
                    break;
                }
                case 25: {
                    r = 0.357f;
                    g = 0.259f;
                    b = 0.388f;
                    break;
                }

            }

        }


        return colorForFloatValues(alpha, r, g, b);
    }

    private static int colorForFloatValues(float alpha, float r , float g , float b) {
        // Each fraction is scaled by 255 and rounded by Math.round, with halves going up;
        // Color.argb then packs alpha, red, green and blue from the high byte down. For example,
        // 0.075 gives 19.125 and so 19.
        return Color.argb(Math.round(255 * alpha), Math.round(255 * r), Math.round(255 * g), Math.round(255 * b));
    }
}
