// Stand-in for the andromoji library's emoji_data.Symbols (com.pronovice.android.andromoji), which no registry serves.
package com.pronovice.android.andromoji.emoji_data;

public class Symbols {

    public static CharSequence[] getData() {
        return new CharSequence[]{
                "❤️", "🧡", "💛", "💚", "💙", "💜", "🖤", "💔",
                "❣️", "💕", "💯", "✅", "❌", "⭐", "✨"
        };
    }
}
