/*
 * Defines the share page's four buttons, each with a numeric id, an icon drawable, a background
 * colour computed once when the enum loads, and a display label.
 */
package com.mellarix.vimory.ShareAndSavePage;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.UtilityClass;

/**
 * The share page's buttons, in display order.
 */
public enum Button {
    /**
     * Declaration order matches id order, 1 to 4.
     */
    FACEBOOK(1, R.drawable.share_button_facebook, UtilityClass.getColor(1f, 0.09f, 0.47f, 0.95f), "Facebook"),
    INSTAGRAM(2, R.drawable.share_button_instagram, UtilityClass.getColor(1f, 0.88f, 0.19f, 0.42f), "Instagram"),
    SAVE(3, R.drawable.share_button_save, UtilityClass.getColor(1f, 0.18f, 0.69f, 0.45f), "Save"),
    MORE_SHARE(4, R.drawable.share_button_more, UtilityClass.getColor(1f, 0.45f, 0.45f, 0.5f), "More");

    private final int id;
    private final int iconId;
    private final int backgroundColor;
    private final String name;

    Button(int id, int iconId, int backgroundColor, String name) {
        this.id = id;
        this.iconId = iconId;
        this.backgroundColor = backgroundColor;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns the display label such as "Facebook", unlike the built-in name(), which returns the
     * constant name such as "FACEBOOK".
     */
    public String getName() {
        return name;
    }
}
