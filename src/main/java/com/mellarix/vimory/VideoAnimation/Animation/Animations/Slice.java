/*
 * Runs a transition that cuts both images into six vertical strips, with neighbouring strips
 * moving in opposite vertical directions. setReset builds the strip views once per transition, and
 * perform places them for each frame. The front pieces slide in to rest at the top edge, while the
 * back pieces drift away and fade out after the halfway point.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Slice extends BaseAnimation {

    /**
     * Indexed as [strip][layer]. Layer 0 holds the back bitmap and layer 1 the front. Layer 1 is
     * added after layer 0, so it draws above the back piece of the same strip.
     */
    private ImageView[][] imageViewsSlice;
    private int imageNSlice, sliceNSlice;

    public Slice(AnimationLayerFrameLayout container, int w, int h) {
        super(container, w, h);
    }

    @Override
    public void setReset(Bitmap backBitmap, Bitmap frontBitmap, int canvasColor) {
        super.setReset(backBitmap, frontBitmap, canvasColor);

        correctingImageView = new ImageView(context);
        animationsContainer.addView(correctingImageView);
        correctingImageView.setVisibility(View.GONE);
        correctingImageView.setImageBitmap(frontBitmap);


        imageNSlice = 2;
        sliceNSlice = 6;
        imageViewsSlice = new ImageView[sliceNSlice][imageNSlice];

        for (int s = 0; s < sliceNSlice; s++) {
            for (int i = 0; i < imageNSlice; i++) {

                Bitmap bitmap = i == 0 ? backBitmap : frontBitmap;
                imageViewsSlice[s][i] = new ImageView(context);
                animationsContainer.addView(imageViewsSlice[s][i]);

                // Integer division leaves a remainder, and the last strip absorbs it. A 1000 px
                // container gives 166 px strips and a last strip of 1000 - 830 = 170 px.
                int w = containerWidth / sliceNSlice;
                int x = w * s;
                if (s == sliceNSlice - 1) {
                    w = containerWidth - x;
                }
                setWidthHeight(imageViewsSlice[s][i], w, containerHeight);
                imageViewsSlice[s][i].setX(x);

                // Scales the bitmap to fill the whole container, then shifts it left by the
                // strip's x. Each strip therefore shows its own slice of one continuous image.
                Matrix sourceM = new Matrix();
                sourceM.postScale((float) containerWidth / bitmap.getWidth(), (float) containerHeight / bitmap.getHeight());
                sourceM.postTranslate(-x, 0);
                imageViewsSlice[s][i].setScaleType(ImageView.ScaleType.MATRIX);
                imageViewsSlice[s][i].setImageMatrix(sourceM);

                imageViewsSlice[s][i].setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);

        // The fade branch below overwrites currentFramePosition. This copy restores it for the
        // front piece and, through that restore, for the next strip's back piece.
        float saveCurFrame = currentFramePosition;
        boolean f = true;
        // f flips after each strip. Strips 0, 2 and 4 drop their front piece in from above while
        // their back piece moves down by 35 percent of the height. Strips 1, 3 and 5 do the mirror
        // image.
        for (int s = 0; s < sliceNSlice; f = !f, s++) {

            float sliceYStart = f ? -containerHeight : containerHeight;
            float sliceYEnd = f ? containerHeight * 0.35f : -containerHeight * 0.35f;

            for (int i = 0; i < imageNSlice; i++) {
                if (i == 0) {
                    imageViewsSlice[s][i].setY(getValue(0, sliceYEnd, currentFramePosition));

                    if (position > 0.5f) {
                        currentFramePosition = getDifferentPosition(0.5f, 0.3f, position, "accdec");
                        imageViewsSlice[s][i].setAlpha(getValue(1, 0, currentFramePosition));
                    }
                } else {
                    currentFramePosition = saveCurFrame;
                    imageViewsSlice[s][i].setY(getValue(sliceYStart, 0, currentFramePosition));
                }
            }
        }

        performCorrection(0, 1, position, "accdec");

        super.perform(position);
    }
}
