/*
 * Holds recycler rows of mixed types, read back through typed getters for Template, Memory and
 * UnifiedNativeAd; each getter only casts, so a wrong type throws ClassCastException and a null
 * placeholder comes back as null.
 */
package com.mellarix.vimory.HomePage.FragmentContents;

import com.mellarix.vimory.Template.Template;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class RecyclerItemList extends ArrayList<Object> {

    public RecyclerItemList() {
    }

    public Template getTemplate(int position) {
        return (Template) get(position);
    }

    public Memory getMemory(int position) {
        return (Memory) get(position);
    }

    public UnifiedNativeAd getUnifiedNativeAd(int position) {
        return (UnifiedNativeAd) get(position);
    }
}
