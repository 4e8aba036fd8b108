// Stand-in for the andromoji library's EmojiCategory (com.pronovice.android.andromoji), which no registry serves.
package com.pronovice.android.andromoji;

import java.util.List;

/**
 * One tab of the emoji picker; tabIcon is the text shown on the tab.
 */
public class EmojiCategory {

    private final List<CharSequence> emojis;
    private final CharSequence tabIcon;

    public EmojiCategory(List<CharSequence> emojis, CharSequence tabIcon) {
        this.emojis = emojis;
        this.tabIcon = tabIcon;
    }

    public List<CharSequence> getEmojis() {
        return emojis;
    }

    public CharSequence getTabIcon() {
        return tabIcon;
    }
}
