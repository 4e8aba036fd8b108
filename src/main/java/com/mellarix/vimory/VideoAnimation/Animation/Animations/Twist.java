/*
 * Runs a transition that cuts the back image into four quarters over the front image. Each quarter
 * spins a full turn while sliding diagonally outward past its own corner of the frame. setReset
 * builds and crops the quarters, and perform drives all four with one eased position on every
 * frame.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Twist extends BaseAnimation {

    private ImageView lowerImageView;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    /**
     * Half the container width and height. setReset sets them, and setImageViews and perform read
     * them. They shadow the constructor parameters of the same names, which are only passed to
     * super.
     */
    private int w = 0, h = 0;

    public Twist(AnimationLayerFrameLayout container, int w, int h) {
        super(container, w, h);
    }

    @Override
    public void setReset(Bitmap backBitmap, Bitmap frontBitmap, int canvasColor) {
        super.setReset(backBitmap, frontBitmap, canvasColor);

        lowerImageView = new ImageView(context);
        animationsContainer.addView(lowerImageView);
        lowerImageView.setImageBitmap(frontBitmap);

        imageView1 = new ImageView(context);
        imageView2 = new ImageView(context);
        imageView3 = new ImageView(context);
        imageView4 = new ImageView(context);

        animationsContainer.addView(imageView1);
        animationsContainer.addView(imageView2);
        animationsContainer.addView(imageView3);
        animationsContainer.addView(imageView4);

        // These must be set before the setImageViews calls, which size each quarter from them.
        w = containerWidth / 2;
        h = containerHeight / 2;

        setImageViews(imageView1, backBitmap, 0, 0);
        setImageViews(imageView2, backBitmap, w, 0);
        setImageViews(imageView3, backBitmap, 0, h);
        setImageViews(imageView4, backBitmap, w, h);
    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);

        // Left quarters turn by -360 degrees and right quarters by 360 degrees while moving
        // exactly one quarter size outward. For example, imageView2 ends at (containerWidth, -h),
        // just past the top-right corner.
        performImageViews(imageView1, -360, 0, -w, 0, -h);
        performImageViews(imageView2, 360, w, containerWidth, 0, -h);
        performImageViews(imageView3, -360, 0, -w, h, containerHeight);
        performImageViews(imageView4, 360, w, containerWidth, h, containerHeight);

        super.perform(position);
    }

    private void setImageViews(ImageView imageView, Bitmap backBitmap, int xSource, int ySource) {

        setWidthHeight(imageView, w, h);

        imageView.setX(xSource);
        imageView.setY(ySource);

        // Scales the bitmap to container size and shifts it by the quarter's origin, so each
        // quarter shows its own part of one image.
        Matrix sourceM = new Matrix();
        sourceM.postScale((float) containerWidth / backBitmap.getWidth(), (float) containerHeight / backBitmap.getHeight());
        sourceM.postTranslate(-xSource, -ySource);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(sourceM);

        imageView.setImageBitmap(backBitmap);
    }

    /**
     * Rotation always starts at 0 and turns around the view's default centre pivot.
     */
    private void performImageViews(ImageView imageView, float rotEnd, float xStart, float xEnd, float yStart, float yEnd) {
        imageView.setRotation(getValue(0, rotEnd, currentFramePosition));
        imageView.setX(getValue(xStart, xEnd, currentFramePosition));
        imageView.setY(getValue(yStart, yEnd, currentFramePosition));
    }
}
