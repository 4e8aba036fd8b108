package com.mellarix.vimory.PhotoSelectionAndEditing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Draw.DrawParams;
import com.mellarix.vimory.PhotoSelectionAndEditing.PhotoEditing.Perspective.PerspectiveParams;
import com.mellarix.vimory.Utils.BitmapOperation;

import java.io.File;

/**
 * A selected photo's path, its edit parameters, and a 640 x 640 bitmap built by the loading
 * runnable.
 */
public class SelectedPhotoItem {

    public String mainImagePath;
    public DrawParams drawParams;
    public DrawParams magicBrushParams;
    public PerspectiveParams perspectiveParams;
    public View selectionView;

    //this bitmap will become 640 x 640
    public Bitmap imageBitmap;


    public File folder;

    public static final int IMAGE_WIDTH = 640;
    public static final int IMAGE_HEIGHT = IMAGE_WIDTH;

    public SelectedPhotoItem(Context context) {

        // Decodes with 640 x 640 bounds, crops to a square, scales to exactly 640 x 640, then
        // flattens onto white. Each step checks the disable flag. imageBitmap is assigned only if
        // every step ran, and intermediates are recycled when a step returned a new bitmap or when
        // loading stops early.
        photoLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mainImagePath == null) return;
                if (photoLoadingDisabled) return;

                BitmapOperation bitmapOperation = new BitmapOperation(context);
                Bitmap bitmap = bitmapOperation.getBitmapFromPath(mainImagePath,
                        IMAGE_WIDTH, IMAGE_HEIGHT);

                //cropping to square
                Bitmap resizedBitmap = BitmapOperation.getCenterCroppedBitmap(bitmap);
                if (bitmap != resizedBitmap) bitmap.recycle();

                if (photoLoadingDisabled) {
                    resizedBitmap.recycle();
                    return;
                }

                //turning to 640, 640
                Bitmap newBitmap = Bitmap.createScaledBitmap(
                        resizedBitmap, IMAGE_WIDTH, IMAGE_HEIGHT, true);
                if (resizedBitmap != newBitmap) resizedBitmap.recycle();

                if (photoLoadingDisabled) {
                    newBitmap.recycle();
                    return;
                }

                //setting background to white for making all pngs to white bg
                resizedBitmap = BitmapOperation.getBitmapWithBackgroundColor(newBitmap, Color.WHITE);
                if (newBitmap != resizedBitmap) newBitmap.recycle();
                if (photoLoadingDisabled) {
                    resizedBitmap.recycle();
                    return;
                }

                imageBitmap = resizedBitmap;
                // Set after imageBitmap, so in this thread a true flag means the bitmap is already
                // assigned.
                photoLoaded = true;
            }
        };
    }

    private boolean photoLoadingDisabled = false;
    private boolean photoLoaded = false;

    private Runnable photoLoadingRunnable;


    public void disablePhotoLoading() {
        photoLoadingDisabled = true;
    }

    public boolean isPhotoLoaded() {
        return photoLoaded;
    }

    public Runnable getPhotoLoadingRunnable() {
        return photoLoadingRunnable;
    }
}
