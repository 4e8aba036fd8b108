package com.mellarix.vimory.Helper;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.mellarix.vimory.Memory.MemoryCategory;
import com.mellarix.vimory.Utils.FileOperation;
import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;

import org.json.JSONObject;

import java.io.File;

public class Helper {

    /**
     * Maps value linearly from [inMin, inMax] to [outMin, outMax]; values outside are not clamped.
     */
    public static float mapValueToNewRange(float value, float inMin, float inMax, float outMin, float outMax) {
        return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    /**
     * The value at position (0..1) of the way from begin to end.
     */
    public static float getCurrentValue(float begin, float end, float position) {
        return begin + (end - begin) * position;
    }

    public static float getPositionWithAccelerateDecelerateInterpolation(float position) {
        return AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);
    }

    public static void setArrayValuesFromAnotherArray(String[] destination, String[] source) {
        System.arraycopy(source, 0, destination, 0, Math.min(destination.length, source.length));
    }

    public static void setArrayValuesFromAnotherArray(float[] destination, float[] source) {
        System.arraycopy(source, 0, destination, 0, Math.min(destination.length, source.length));
    }

    public static void setViewsWidthHeight(View view, float width, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(width);
        params.height = Math.round(height);
        view.setLayoutParams(params);
    }

    public static void setViewsXY(View view, float x, float y) {
        view.setX(x);
        view.setY(y);
    }

    /**
     * Centres the view on (centerX, centerY) using its layout size, so it works before layout.
     */
    public static void setViewsCenterXY(View view, float centerX, float centerY) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.setX(centerX - params.width / 2f);
        view.setY(centerY - params.height / 2f);
    }

    /**
     * An empty rect when the two do not overlap.
     */
    public static RectF getIntersectionRect(RectF rect1, RectF rect2) {
        RectF intersection = new RectF();
        intersection.setIntersect(rect1, rect2);
        return intersection;
    }

    /**
     * Text sizes from textSize down to 60% of it in 10% steps, for text that must fit a fixed width.
     */
    public static int[] getFlexibleTextSizeArray(int textSize) {
        int[] sizes = new int[5];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = Math.round(textSize * (1 - i * 0.1f));
        }
        return sizes;
    }

    /**
     * The part of view that lies inside anotherView, in screen coordinates; null when none does.
     */
    public static Rect getVisibleRectOfViewInAnotherView(View view, View anotherView) {
        if (view == null || !view.isShown()) {
            return null;
        }
        Rect rect = UtilityClass.getRectOnScreen(view);
        return rect.intersect(UtilityClass.getRectOnScreen(anotherView)) ? rect : null;
    }

    /**
     * The category saved in the creation's info file; FREE_STYLE when it cannot be read.
     */
    public static MemoryCategory getMemoryCategoryFromSavedCreation(File creationDir) {
        JSONObject info = JsonOperator.getStringValuesAsJsonObject(FileOperation.getCreationInfoTextFile(creationDir));
        if (info != null) {
            try {
                return MemoryCategory.getCategoryForId(Integer.parseInt(info.getString("memory_category_id")));
            } catch (Exception ignored) {
            }
        }
        return MemoryCategory.FREE_STYLE;
    }

    public static boolean isCreationVideo(File creationDir) {
        return getVideoFileFromCreationDir(creationDir).exists();
    }

    public static File getVideoFileFromCreationDir(File creationDir) {
        return FileOperation.getCreationVideoFile(creationDir);
    }

    /**
     * The thumbnail of a video creation, the image of a photo creation.
     */
    public static File getPhotoFileFromCreationDir(File creationDir) {
        if (isCreationVideo(creationDir)) {
            return FileOperation.getCreationVideoThumbImageFile(creationDir);
        }
        return FileOperation.getCreationImageFile(creationDir);
    }
}
