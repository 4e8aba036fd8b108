/*
 * Plain data holder for one saved creation; MemoriesFragment's background scan fills it and the
 * getters read it back, with no logic beyond storing values.
 */
package com.mellarix.vimory.HomePage.FragmentContents;

import java.io.File;

public class Memory {
    private File sourceDir;
    private boolean video;
    /**
     * Id of a MemoryCategory, compared against the category filter during the scan.
     */
    private int categoryId;
    private int resolutionTypeId;
    /**
     * Stored as given; MemoriesFragment passes the video length in milliseconds from
     * MediaMetadataRetriever, or 0 for photos and unreadable files.
     */
    private int duration;
    private boolean hasSound;

    public void setSourceDir(File sourceDir) {
        this.sourceDir = sourceDir;
    }

    public void setVideo(boolean isVideo) {
        this.video = isVideo;
    }

    public void setCategoryId(int category) {
        this.categoryId = category;
    }

    public void setResolutionTypeId(int resolutionTypeId) {
        this.resolutionTypeId = resolutionTypeId;
    }

    public void setDuration(int durationSec) {
        this.duration = durationSec;
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound = hasSound;
    }

    public File getSourceDir() {
        return sourceDir;
    }

    public boolean isVideo() {
        return video;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getResolutionTypeId() {
        return resolutionTypeId;
    }

    public int getDuration() {
        return duration;
    }

    public boolean hasSound() {
        return hasSound;
    }

}
