/*
 * Describes each memory category with a numeric id, a short and a full display label and a photo
 * limit. Per-constant drawable resources, an analytics label and a duration range are chosen by
 * comparing this against the constants. getCategoryForId turns a stored id back into a constant
 * and falls back to FREE_STYLE when nothing matches.
 */
package com.mellarix.vimory.Memory;

import android.graphics.PointF;

import com.mellarix.vimory.R;

public enum MemoryCategory {
    /**
     * Ids run 0 to 6 in declaration order, but getCategoryForId matches on this id field, not on
     * ordinal(), so a stored id stays valid only while each constant keeps its first argument.
     */
    FREE_STYLE(0, "Free Style", "Free Style", 30),
    FB_POST(1, "Post", "Facebook Post", 30),
    FB_STORY(2, "Story", "Facebook Story", 15),
    FB_PROFILE(3, "Profile Video", "Facebook Profile Video", 5),
    INSTA_FEED(4, "Feed", "Instagram Feed", 30),
    INSTA_STORY(5, "Story", "Instagram Story", 10),
    PHOTO(6, "Photo", "Photo", 1);

    private final String fullName;
    /**
     * Short label, and not unique: FB_STORY and INSTA_STORY both use "Story", so only fullName
     * tells them apart.
     */
    private final String name;
    private final int id;
    /**
     * Photo limit per category, from 30 for FREE_STYLE down to 1 for PHOTO.
     */
    private final int maxPhoto;


    MemoryCategory(int id, String name, String fullName, int maxPhoto) {
        this.fullName = fullName;
        this.name = name;
        this.id = id;
        this.maxPhoto = maxPhoto;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public int getMaxPhoto() {
        return maxPhoto;
    }

    /**
     * The three FB_ constants share one icon pair and the two INSTA_ constants share another; the
     * last else matches no current constant and only ends the chain with a return.
     */
    public int getIconId(boolean isBigButton) {
        if (this == FREE_STYLE)
            return isBigButton ? R.drawable.home_vimory_icon_large : R.drawable.home_vimory_icon_small;
        else if (this == FB_POST)
            return isBigButton ? R.drawable.home_fb_icon_large : R.drawable.home_fb_icon_small;
        else if (this == FB_STORY)
            return isBigButton ? R.drawable.home_fb_icon_large : R.drawable.home_fb_icon_small;
        else if (this == FB_PROFILE)
            return isBigButton ? R.drawable.home_fb_icon_large : R.drawable.home_fb_icon_small;
        else if (this == INSTA_FEED)
            return isBigButton ? R.drawable.home_insta_icon_large : R.drawable.home_insta_icon_small;
        else if (this == INSTA_STORY)
            return isBigButton ? R.drawable.home_insta_icon_large : R.drawable.home_insta_icon_small;
        else if (this == PHOTO)
            return isBigButton ? R.drawable.home_photo_icon_large : R.drawable.home_photo_icon_small;
        else
            return R.drawable.home_vimory_icon_small;
    }

    /**
     * Each constant has its own numbered image, and the numbering does not follow id order, e.g.
     * FB_POST (id 1) maps to image 6.
     */
    public int getChooseImageId() {
        if (this == FREE_STYLE)
            return R.drawable.choose_memory_type_image_1;
        if (this == FB_POST)
            return R.drawable.choose_memory_type_image_6;
        else if (this == FB_STORY)
            return R.drawable.choose_memory_type_image_4;
        else if (this == FB_PROFILE)
            return R.drawable.choose_memory_type_image_3;
        else if (this == INSTA_FEED)
            return R.drawable.choose_memory_type_image_2;
        else if (this == INSTA_STORY)
            return R.drawable.choose_memory_type_image_5;
        else if (this == PHOTO)
            return R.drawable.choose_memory_type_image_7;
        else
            return R.drawable.choose_memory_type_image_1;
    }

    /**
     * FREE_STYLE and PHOTO both fall through to the free background.
     */
    public int getChoosePageMaxTextBgImageId() {
        if (this == MemoryCategory.FB_POST || this == MemoryCategory.FB_STORY || this == MemoryCategory.FB_PROFILE)
            return R.drawable.choose_memory_type_max_text_bg_fb;
        else if (this == MemoryCategory.INSTA_FEED || this == MemoryCategory.INSTA_STORY)
            return R.drawable.choose_memory_type_max_text_bg_insta;
        else
            return R.drawable.choose_memory_type_max_text_bg_free;
    }

    /**
     * FREE_STYLE is the case handled by the final else.
     */
    public String getNameForAnalyticData() {
        if (this == FB_POST)
            return "Memory-FacebookPost";
        else if (this == FB_STORY)
            return "Memory-FacebookStory";
        else if (this == FB_PROFILE)
            return "Memory-FacebookProfile";
        else if (this == INSTA_FEED)
            return "Memory-InstagramFeed";
        else if (this == INSTA_STORY)
            return "Memory-InstagramStory";
        else if (this == PHOTO)
            return "Memory-Photo";
        else
            return "Memory-FreeStyle";
    }

    /*
    * x = min, y = max (in seconds)
    * */
    public PointF getMinMaxDuration() {
        // The minimum is 3.2 seconds for every category and only the maximum varies. FB_POST,
        // FREE_STYLE and PHOTO all get 3600 seconds, and INSTA_STORY, for example, yields
        // PointF(3.2, 14.8).
        float maxDuration;

        if (this == MemoryCategory.FB_POST)
            maxDuration = 60 * 60; // an hour
        else if (this == MemoryCategory.FB_STORY)
            maxDuration = 24.80f;
        else if (this == MemoryCategory.FB_PROFILE)
            maxDuration = 6.8f;
        else if (this == MemoryCategory.INSTA_FEED)
            maxDuration = 59.8f;
        else if (this == MemoryCategory.INSTA_STORY)
            maxDuration = 14.8f;
        else
            maxDuration = 60 * 60; // an hour

        return new PointF(3.2f, maxDuration);
    }

    /**
     * Linear scan; values() returns a fresh array copy on each call, and this loop calls it up to
     * three times per pass. Any id with no match, such as -1 or 7, returns FREE_STYLE, so callers
     * cannot tell an unknown id from id 0.
     */
    public static MemoryCategory getCategoryForId(int id) {
        for (int i = 0; i < MemoryCategory.values().length; i++) {
            if (MemoryCategory.values()[i].id == id)
                return MemoryCategory.values()[i];
        }

        return FREE_STYLE;
    }
}
