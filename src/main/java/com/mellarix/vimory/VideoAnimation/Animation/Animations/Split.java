/*
 * Runs a transition in which the back image breaks into five overlapping rectangular pieces that
 * fly off screen to uncover the full front image lying beneath. Each piece pairs a white view with
 * an image view cropped to the same rectangle. Up to 0.3 of the position, the white views grow to
 * form a border around each piece. After that, both views of each piece slide together to a target
 * outside the frame.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.Helper.FourValues;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Split extends BaseAnimation {

    private View[] viewsSplit;
    private ImageView[] imageViewsSplit;
    /**
     * Each entry holds fractions of the container: val1 and val2 are the left and top, val3 and
     * val4 are the width and height. With a 1000 x 1600 container, entry 1 becomes a 400 x 800
     * piece at (600, 800). The rectangles overlap, so later pieces cover earlier ones.
     */
    private FourValues[] cropRectsSplit;
    private int portionsSplit = 5;

    public Split(AnimationLayerFrameLayout container, int w, int h) {
        super(container, w, h);
    }

    @Override
    public void setReset(Bitmap backBitmap, Bitmap frontBitmap, int canvasColor) {
        super.setReset(backBitmap, frontBitmap, canvasColor);

        viewsSplit = new View[portionsSplit];
        imageViewsSplit = new ImageView[portionsSplit];
        cropRectsSplit = new FourValues[portionsSplit];

        // The full front bitmap is added first, so it lies beneath every piece and is uncovered as
        // the pieces leave.
        ImageView imageView = new ImageView(context);
        animationsContainer.addView(imageView);
        imageView.setImageBitmap(frontBitmap);

        for (int i = 0; i < portionsSplit; i++) {
            if (i == 0) {
                cropRectsSplit[i] = new FourValues(0, 0, 0.65f, 0.6f);
            } else if (i == 1) {
                cropRectsSplit[i] = new FourValues(0.60f, 0.5f, 0.4f, 0.5f);
            } else if (i == 2) {
                cropRectsSplit[i] = new FourValues(0.45f, 0, 0.55f, 0.6f);
            } else if (i == 3) {
                cropRectsSplit[i] = new FourValues(0, 0.45f, 0.65f, 0.55f);
            } else if (i == 4) {
                cropRectsSplit[i] = new FourValues(0.25f, 0.7f, 0.4f, 0.3f);
            }
        }

        for (int i = 0; i < portionsSplit; i++) {
            // Each white view is added just before its image piece, so it sits behind that piece.
            // It only shows where it grows past the piece's edges.
            viewsSplit[i] = new View(context);
            animationsContainer.addView(viewsSplit[i]);

            imageViewsSplit[i] = new ImageView(context);
            animationsContainer.addView(imageViewsSplit[i]);


            FourValues crop = cropRectsSplit[i];

            setWidthHeight(viewsSplit[i], (int) (crop.val3 * containerWidth), (int) (crop.val4 * containerHeight));
            setWidthHeight(imageViewsSplit[i], (int) (crop.val3 * containerWidth), (int) (crop.val4 * containerHeight));

            viewsSplit[i].setX(crop.val1 * containerWidth);
            viewsSplit[i].setY(crop.val2 * containerHeight);

            imageViewsSplit[i].setX(crop.val1 * containerWidth);
            imageViewsSplit[i].setY(crop.val2 * containerHeight);

            viewsSplit[i].setBackgroundColor(Color.WHITE);

            // Scales the back bitmap to container size and shifts it by the piece's offset. Every
            // piece then shows the part of one image that lies under its rectangle.
            Matrix sourceM = new Matrix();

            sourceM.postScale((float) containerWidth / backBitmap.getWidth(), (float) containerHeight / backBitmap.getHeight());
            sourceM.postTranslate(-crop.val1 * containerWidth, -crop.val2 * containerHeight);
            imageViewsSplit[i].setScaleType(ImageView.ScaleType.MATRIX);
            imageViewsSplit[i].setImageMatrix(sourceM);

            imageViewsSplit[i].setImageBitmap(backBitmap);
        }

    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);

        // expand is 4 percent of the width. It sets how far the white border grows, and it is also
        // the extra distance that carries a piece fully off screen.
        float expand = 0.04f * containerWidth;

        if (position <= 0.3f) {
            currentFramePosition = getDifferentPosition(0, 0.3f, position, "accdec");
            for (int i = 0; i < portionsSplit; i++) {
                float oWidth = viewsSplit[i].getLayoutParams().width;
                float oHeight = viewsSplit[i].getLayoutParams().height;
                // The scale factor ends at (size + expand) / size, adding expand pixels in each
                // dimension. For a 650 px wide piece in a 1000 px container, it ends at 690 / 650,
                // about 1.06, spread evenly around the view's default centre pivot.
                viewsSplit[i].setScaleX(getValue(1, (oWidth + expand) / oWidth, currentFramePosition));
                viewsSplit[i].setScaleY(getValue(1, (oHeight + expand) / oHeight, currentFramePosition));
            }
        } else {
            currentFramePosition = getDifferentPosition(0.3f, 0.7f, position, "accdec");
            for (int i = 0; i < portionsSplit; i++) {
                float oWidth = imageViewsSplit[i].getLayoutParams().width;
                float oHeight = imageViewsSplit[i].getLayoutParams().height;
                FourValues crop = cropRectsSplit[i];

                float x = 0;
                float y = 0;

                // Targets per piece: 0 leaves up and left, 1 goes right, 2 goes up while moving
                // right, 3 goes left and 4 goes down. Each off-screen target adds expand so the
                // grown white border also clears the edge.
                if (i == 0) {
                    y = -(oHeight + expand);
                    x = -(oWidth + expand);
                } else if (i == 1) {
                    y = crop.val2 * containerHeight;
                    x = containerWidth + expand;
                } else if (i == 2) {
                    y = -(oHeight + expand);
                    x = 0.65f * containerWidth + expand;
                } else if (i == 3) {
                    y = crop.val2 * containerHeight;
                    x = -(oWidth + expand);
                } else if (i == 4) {
                    y = containerHeight + expand;
                    x = crop.val1 * containerWidth;
                }

                // The border view and the image view get the same coordinates, so they travel as
                // one piece.
                viewsSplit[i].setX(getValue(crop.val1 * containerWidth, x, currentFramePosition));
                viewsSplit[i].setY(getValue(crop.val2 * containerHeight, y, currentFramePosition));

                imageViewsSplit[i].setX(getValue(crop.val1 * containerWidth, x, currentFramePosition));
                imageViewsSplit[i].setY(getValue(crop.val2 * containerHeight, y, currentFramePosition));


            }

        }

        super.perform(position);
    }
}
