/*
 * Supplies the drawing tool's two lists of brush tips and turns a chosen tip id into a Brush
 * object. getBrushTipItems and getBrush share ids 0 to 4, with one Brush per id.
 * getMagicBrushTipItems and getMagicBrush share ids 0 to 11: id 0 gives a MagicShape and each
 * other listed id gives a MagicDrawable built from that tip's particle images. The lists only
 * describe tips for display (name, icon, paid flag), and a caller passes an item's id back to the
 * matching factory method. Each call builds a new list or a new Brush, so nothing is kept between
 * calls.
 */
package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Brush;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.MagicDrawable;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.MagicShape;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.MultipleLines;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.SimplePen;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Spray;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.Brush.Strip;
import com.mellarix.vimory.R;

import java.util.ArrayList;
import java.util.List;

public class BrushTipData {
    /**
     * Negative, so it can never equal a tip id given out by this class, since those all lie
     * between 0 and 11.
     */
    public static final int PREMIUM_PURCHASE_BUTTON_ID = -1001;

    /**
     * Items are added in id order, so each item's position in the list equals its id; any code
     * that treats a list position as a tip id depends on this order.
     */
    public static List<BrushTipItem> getBrushTipItems() {

        List<BrushTipItem> brushTipItems = new ArrayList<>();

        brushTipItems.add(new BrushTipItem(0, "Simple Pen", R.drawable.brush_tip_icon_simple_pen));
        brushTipItems.add(new BrushTipItem(1, "Multiple Lines", R.drawable.brush_tip_icon_multiple_lines));
        brushTipItems.add(new BrushTipItem(2, "Strip - Vertical", R.drawable.brush_tip_icon_strip_vertical));
        brushTipItems.add(new BrushTipItem(3, "Strip - Horizontal", R.drawable.brush_tip_icon_strip_horizontal));
        brushTipItems.add(new BrushTipItem(4, "Spray", R.drawable.brush_tip_icon_spray));

        return brushTipItems;
    }

    /**
     * Maps a plain tip id to a new Brush; for example, id 3 yields new Strip(1). Ids outside 0 to
     * 4 fall to the default and return null, so callers must check the result.
     */
    public static Brush getBrush(int brushTipId) {
        switch (brushTipId) {
            case 0:
                return new SimplePen();
            case 1:
                return new MultipleLines();
            case 2:
                // Ids 2 and 3 share the Strip class and differ only in the constructor argument: 0
                // for the item named "Strip - Vertical" and 1 for "Strip - Horizontal".
                return new Strip(0);
            case 3:
                return new Strip(1);
            case 4:
                return new Spray();
            default:
                return null;
        }
    }

    /**
     * *************************************** Particle Brush Tips*********************************
     */

    public static List<BrushTipItem> getMagicBrushTipItems() {

        // Unlike the plain list, these items are not in id order: Love2 has id 6 but sits second.
        // Callers must read getId rather than use the position. Ids 0 to 11 each appear exactly
        // once, matching the cases handled by getMagicBrush.
        List<BrushTipItem> brushTipItems = new ArrayList<>();

        brushTipItems.add(new BrushTipItem(0, "Love1", R.drawable.brush_tip_icon_magic_love));
        // love , 6
        brushTipItems.add(new BrushTipItem(6, "Love2", R.drawable.particle_love_1, true));

        brushTipItems.add(new BrushTipItem(5, "Love3", R.drawable.particle_heart2_1));

        brushTipItems.add(new BrushTipItem(2, "Star1", R.drawable.particle_star_1, true));
        brushTipItems.add(new BrushTipItem(3, "Star2", R.drawable.particle_star3_1));

        brushTipItems.add(new BrushTipItem(1, "Petal", R.drawable.particle_petals_1, true));

        brushTipItems.add(new BrushTipItem(4, "Bubble", R.drawable.particle_bubble_1));

        brushTipItems.add(new BrushTipItem(7, "Autumn", R.drawable.particle_autumn_1, true));

        brushTipItems.add(new BrushTipItem(9, "Emo", R.drawable.particle_emo_1));
        brushTipItems.add(new BrushTipItem(8, "Snowflake", R.drawable.particle_snowflake_1, true));
        brushTipItems.add(new BrushTipItem(10, "Confetti", R.drawable.particle_confetti_1));
        brushTipItems.add(new BrushTipItem(11, "Blissful", R.drawable.particle_blissful_1));

        return brushTipItems;
    }

    // get the brush using id
    public static Brush getMagicBrush(int brushTipId, Context context) {

        // Id 0 needs no Context and no images. Every other id goes through the switch below and
        // ends in a MagicDrawable.
        if (brushTipId == 0) {
            return new MagicShape();
        } else {
            // Starts as null and is replaced by an array sized to the tip's image count, from 1
            // for id 8 up to 7 for id 4. An id outside 1 to 11 matches no case, so dr stays null
            // and is passed to MagicDrawable as null.
            Drawable[] dr = null;
            switch (brushTipId) {
                case 1:
                    // setPetalsArray
                    dr = new Drawable[3];
                    // Images are loaded from the given Context's resources on every call, so any
                    // id other than 0 needs a usable Context.
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_petals_img_1_16);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_petals_img_1_38);
                    dr[2] = context.getResources().getDrawable(R.drawable.aep_petals_img_9);
                    break;

                case 2:
                    // setStarArray
                    dr = new Drawable[5];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_star_img_9);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_star_img_10);
                    dr[2] = context.getResources().getDrawable(R.drawable.aep_star_img_11);
                    dr[3] = context.getResources().getDrawable(R.drawable.aep_star_img_13);
                    dr[4] = context.getResources().getDrawable(R.drawable.aep_star_img_14);
                    break;

                case 3:
                    // setStar3Array
                    dr = new Drawable[2];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_star3_img_1);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_star3_img_2);
                    break;

                case 4:
                    // setBubbleArray
                    dr = new Drawable[7];
                    // Bubble brush
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_bubble_img_1);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_bubble_img_2);
                    dr[2] = context.getResources().getDrawable(R.drawable.aep_bubble_img_6);
                    dr[3] = context.getResources().getDrawable(R.drawable.aep_bubble_img_8);
                    // Bubble glow
                    dr[4] = context.getResources().getDrawable(R.drawable.aep_bubble_img_glow_2);
                    dr[5] = context.getResources().getDrawable(R.drawable.aep_bubble_img_glow_3);
                    dr[6] = context.getResources().getDrawable(R.drawable.aep_bubble_img_glow_6);
                    break;

                case 5:
                    // setHeart2Array
                    dr = new Drawable[2];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_heart_2_img_pink);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_heart_2_img_white);
                    break;

                case 6:
                    // setLoveArray
                    dr = new Drawable[3];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_love_img_2);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_love_img_3);
                    dr[2] = context.getResources().getDrawable(R.drawable.aep_love_img_4);
                    break;

                case 7:
                    // setAutumnArray
                    dr = new Drawable[2];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_autumn_img_1);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_autumn_img_1_0);
                    break;

                case 8:
                    // setSnowflakeArray
                    dr = new Drawable[1];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_snowflakes_img_1);
                    break;

                case 9:
                    // setEmoArray
                    dr = new Drawable[4];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_fb_like);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_fb_love);
                    dr[2] = context.getResources().getDrawable(R.drawable.aep_fb_smiley);
                    dr[3] = context.getResources().getDrawable(R.drawable.aep_fb_wow);
                    break;

                case 10:
                    //setConfettiArray
                    dr = new Drawable[4];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_confetti_img_4);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_confetti_img_5);
                    dr[2] = context.getResources().getDrawable(R.drawable.aep_confetti_img_6);
                    dr[3] = context.getResources().getDrawable(R.drawable.aep_confetti_img_7);
                    break;

                case 11:
                    // setBlissfulArray
                    dr = new Drawable[2];
                    dr[0] = context.getResources().getDrawable(R.drawable.aep_blissful_blue_image);
                    dr[1] = context.getResources().getDrawable(R.drawable.aep_blissful_white_image);
                    break;
            }

            // All ids from 1 to 11 share this one construction; only the contents of the image
            // array differ.
            return new MagicDrawable(dr);
        }

    }
}
