/*
 * Pairs its only photo format, JPEG, with the extension "jpeg".
 */
package com.mellarix.vimory.Memory;

public enum MemoryPhotoFormat {
    JPEG("jpeg");

    public final String extension;

    MemoryPhotoFormat(String extension) {
        this.extension = extension;
    }
}
