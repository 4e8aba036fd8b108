/*
 * Pairs its only video format, MP4, with the extension "mp4".
 */
package com.mellarix.vimory.Memory;

public enum MemoryVideoFormat {
    MP4("mp4");

    public final String extension;

    MemoryVideoFormat(String extension) {
        this.extension = extension;
    }
}
