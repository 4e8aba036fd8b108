package com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Crop;

import android.graphics.Bitmap;

import com.mellarix.vimory.Utils.BitmapOperation;

public class CropUtil {

    /**
     * Returns the bitmap itself when the file has no turn or mirror in its EXIF data.
     */
    public static Bitmap applyExifOrientationToImage(Bitmap bitmap, String path) {
        return BitmapOperation.getBitmapFixingExifOrientation(path, bitmap);
    }
}
