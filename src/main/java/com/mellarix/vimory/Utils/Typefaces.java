package com.mellarix.vimory.Utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached typefaces. A name with a file extension is a font file at the top of assets/; any other
 * name (such as "sans-serif-condensed", or "") is a system font family.
 */
public class Typefaces {

    private static final String FONT_ASSET_FOLDER = "";
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context context, String name) {
        return get(context, name, Typeface.NORMAL);
    }

    public static synchronized Typeface get(Context context, String name, int style) {
        String key = name + "#" + style;
        Typeface typeface = cache.get(key);
        if (typeface == null) {
            if (name.contains(".")) {
                typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET_FOLDER + name);
                if (style != Typeface.NORMAL) {
                    typeface = Typeface.create(typeface, style);
                }
            } else {
                typeface = Typeface.create(name, style);
            }
            cache.put(key, typeface);
        }
        return typeface;
    }
}
