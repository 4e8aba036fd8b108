/*
 * Supplies the shape tab's stickers in display order as a new list on each call. The first four
 * are free, and the last two are paid, so the picker dims them until purchased.
 */
package com.mellarix.android.sticker.sticker_data;

import com.mellarix.android.sticker.Sticker;
import com.mellarix.vimory.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeStickerData {

    public static List<Sticker> getData() {
        List<Sticker> stickers = new ArrayList<>();
        stickers.add(new Sticker(R.drawable.sticker_shape_1, false));
        stickers.add(new Sticker(R.drawable.sticker_shape_2, false));
        stickers.add(new Sticker(R.drawable.sticker_shape_3, false));
        stickers.add(new Sticker(R.drawable.sticker_shape_4, false));
        // Paid from here on; isStickerLocked treats these as locked unless bought.
        stickers.add(new Sticker(R.drawable.sticker_shape_5, true));
        stickers.add(new Sticker(R.drawable.sticker_shape_6, true));
        return stickers;
    }
}
