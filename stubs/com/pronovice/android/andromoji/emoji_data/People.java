// Stand-in for the andromoji library's emoji_data.People (com.pronovice.android.andromoji), which no registry serves.
package com.pronovice.android.andromoji.emoji_data;

public class People {

    public static CharSequence[] getData() {
        return new CharSequence[]{
                "😀", "😃", "😄", "😁", "😆", "😅", "😂", "🙂",
                "😉", "😊", "😍", "😘", "😎", "🤔", "😢", "😡"
        };
    }
}
