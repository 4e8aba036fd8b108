/*
 * Assembles the incoming image from sixteen jigsaw-shaped pieces that fly, resize and unrotate
 * into place over the outgoing image. setReset stacks the outgoing bitmap, a hidden copy of the
 * incoming one and sixteen masked crops of the incoming bitmap in the container. On each frame,
 * perform moves every piece from its start rectangle toward its target rectangle. Both rectangle
 * tables use a 600-unit design space where the right and bottom fields hold width and height, not
 * edges; imageRatio maps them onto the incoming bitmap's pixels and viewRatio onto the container.
 * setReset must run before perform, which reads the arrays it fills.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Jigsaw extends BaseAnimation {
    /**
     * Starting rotation of each piece in degrees, eased to 0 by perform.
     */
    private float[] rotationsJig;
    /**
     * Start placement of each piece in design units, with left and top as position and right and
     * bottom as width and height. A zero width and height, as in pieces 4, 11 and 12, makes the
     * piece grow from a point.
     */
    private RectF[] fromRectJig;
    /**
     * Final placement in the same form. It also picks the crop of the incoming bitmap and the mask
     * size, so piece 0, at 477,417 with size 123 by 183, ends flush with the 600-unit bottom-right
     * corner.
     */
    private RectF[] toRectJig;
    /**
     * Sizes every array and both loops. setReset has one branch for each index from 0 to 15, and
     * an index with no branch would leave its rectangles null.
     */
    private int portionsJig = 16;
    private ImageView[] imageViewsJig;
    /**
     * Field initializers run after the superclass constructor returns, so the inherited
     * bitmapOperation is read at that point. Each piece is cut from either this vertical mask or
     * the horizontal one below.
     */
    private Bitmap maskBitmapJig1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_jigsaw_verticle);
    private Bitmap maskBitmapJig2 = bitmapOperation.getBitmapFromResource(R.drawable.mask_jigsaw_horizontal);

    //helper
    private float imageRatio;
    private float viewRatio;

    private ImageView lowerImageView;

    public Jigsaw(AnimationLayerFrameLayout parentView, int x, int y) {
        super(parentView, x, y);
    }

    @Override
    public void setReset(Bitmap bitmap1, Bitmap bitmap2, int duration) {
        super.setReset(bitmap1, bitmap2, duration);
        // Added before the pieces, so in the container's child order it sits beneath them and
        // keeps the outgoing image visible around pieces still in flight.
        lowerImageView = new ImageView(context);
        animationsContainer.addView(lowerImageView);
        lowerImageView.setImageBitmap(bitmap1);

        // Holds the incoming bitmap but starts hidden; it is the inherited view that
        // performCorrection works with in perform.
        correctingImageView = new ImageView(context);
        animationsContainer.addView(correctingImageView);
        correctingImageView.setVisibility(View.GONE);
        correctingImageView.setImageBitmap(bitmap2);

        PointF[] bitmapPoints = new PointF[portionsJig];
        fromRectJig = new RectF[portionsJig];
        toRectJig = new RectF[portionsJig];
        rotationsJig = new float[portionsJig];
        imageViewsJig = new ImageView[portionsJig];

        //helper
        imageRatio = (float) bitmap2.getWidth() / 600;
        // With imageRatio above, this converts design units: a 900-pixel-wide container gives a
        // viewRatio of 1.5, so the 600-unit layout fills the container width.
        viewRatio = containerWidth / 600f;

        // Carries the mask chosen by the current branch. Branches such as 3, 7 and 14 read its
        // size right after choosing it, so they can crop from the mask's right or bottom end.
        Bitmap tempBitmap = null;
        for (int i = 0; i < portionsJig; i++) {
            if (i == 0) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(941, 463, 123, 183);
                toRectJig[i] = new RectF(477, 417, 123, 183);
                rotationsJig[i] = 95;
            } else if (i == 1) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(348, 898, 315, 124);
                toRectJig[i] = new RectF(234, 476, 315, 124);
                rotationsJig[i] = -90;
            } else if (i == 2) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(188, 677, 39, 37);
                toRectJig[i] = new RectF(109, 417, 197, 183);
                rotationsJig[i] = 0;
            } else if (i == 3) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(tempBitmap.getWidth() - 182, 0);
                fromRectJig[i] = new RectF(-336, 797, 237, 161);
                toRectJig[i] = new RectF(0, 476, 182, 124);
                rotationsJig[i] = 80;
            } else if (i == 4) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(773, 391, 0, 0);
                toRectJig[i] = new RectF(418, 292, 182, 197);
                rotationsJig[i] = 0;
            } else if (i == 5) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(793, 460, 349, 558);
                toRectJig[i] = new RectF(293, 233, 197, 315);
                rotationsJig[i] = 90;
            } else if (i == 6) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(-108, 667, 523, 327);
                toRectJig[i] = new RectF(50, 292, 315, 197);
                rotationsJig[i] = -44;
            } else if (i == 7) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(tempBitmap.getWidth() - 123, 0);
                fromRectJig[i] = new RectF(-500, 115, 215, 551);
                toRectJig[i] = new RectF(0, 233, 123, 315);
                rotationsJig[i] = 0;
            } else if (i == 8) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(602, -62, 210, 539);
                toRectJig[i] = new RectF(477, 50, 123, 315);
                rotationsJig[i] = 0;
            } else if (i == 9) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(615, 171, 501, 313);
                toRectJig[i] = new RectF(234, 109, 315, 197);
                rotationsJig[i] = -121;
            } else if (i == 10) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(tempBitmap.getWidth() - 182, 0);
                fromRectJig[i] = new RectF(-184, 109, 182, 197);
                toRectJig[i] = new RectF(0, 109, 182, 197);
                rotationsJig[i] = 0;
            } else if (i == 11) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(0, tempBitmap.getHeight() - 123);
                fromRectJig[i] = new RectF(509, 61, 0, 0);
                toRectJig[i] = new RectF(418, 0, 182, 123);
                rotationsJig[i] = 0;
            } else if (i == 12) {
                tempBitmap = maskBitmapJig2;
                bitmapPoints[i] = new PointF(0, tempBitmap.getHeight() - 123);
                fromRectJig[i] = new RectF(208, 61, 0, 0);
                toRectJig[i] = new RectF(50, 0, 315, 123);
                rotationsJig[i] = 0;
            } else if (i == 13) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(0, tempBitmap.getHeight() - 182);
                fromRectJig[i] = new RectF(353, -216, 197, 182);
                toRectJig[i] = new RectF(293, 0, 197, 182);
                rotationsJig[i] = -52;
            } else if (i == 14) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(tempBitmap.getWidth() - 123, tempBitmap.getHeight() - 182);
                fromRectJig[i] = new RectF(-195, -293, 153, 226);
                toRectJig[i] = new RectF(0, 0, 123, 182);
                rotationsJig[i] = 90;
            } else if (i == 15) {
                tempBitmap = maskBitmapJig1;
                bitmapPoints[i] = new PointF(0, 0);
                fromRectJig[i] = new RectF(-663, -104, 494, 791);
                toRectJig[i] = new RectF(109, 50, 197, 315);
                rotationsJig[i] = 81;
            }

            imageViewsJig[i] = new ImageView(context);

            // Crops the incoming bitmap at the target rectangle scaled by imageRatio. With a
            // 1200-pixel-wide bitmap the ratio is 2, so piece 0 becomes a 246 by 366 crop at
            // 954,834. Both axes use the width-based ratio, so the bitmap needs a height at least
            // equal to its width, or createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap(bitmap2,
                    (int) (toRectJig[i].left * imageRatio), (int) (toRectJig[i].top * imageRatio),
                    (int) (toRectJig[i].right * imageRatio), (int) (toRectJig[i].bottom * imageRatio));

            // Reads the mask in unscaled design units at the offset from bitmapPoints, while the
            // bitmap crop above is scaled by imageRatio. Both crops go to getMaskedBitmap, and the
            // piece shows the result.
            Bitmap smallMask = Bitmap.createBitmap(tempBitmap,
                    (int) bitmapPoints[i].x, (int) bitmapPoints[i].y,
                    (int) toRectJig[i].right, (int) toRectJig[i].bottom);

            imageViewsJig[i].setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap, smallMask));

            // Pieces are added after lowerImageView and correctingImageView, so later pieces draw
            // over earlier ones and over both of those views.
            animationsContainer.addView(imageViewsJig[i]);
        }
    }

    @Override
    public void perform(float fraction) {
        // Eases the raw fraction with a decelerating curve so the pieces slow as they settle. The
        // raw fraction still goes to performCorrection and super.perform below.
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(fraction);

        for (int i = 0; i < portionsJig; i++) {
            // Position, size and rotation are each interpolated between their from and to values
            // at the eased position, with the rectangles scaled from design units by viewRatio. At
            // position 1 each piece sits on its crop's own spot with rotation 0.
            imageViewsJig[i].setX(getValue(fromRectJig[i].left * viewRatio, toRectJig[i].left * viewRatio, currentFramePosition));
            imageViewsJig[i].setY(getValue(fromRectJig[i].top * viewRatio, toRectJig[i].top * viewRatio, currentFramePosition));
            // Width and height come from the right and bottom fields and are truncated to whole
            // pixels before setWidthHeight.
            int width = (int) getValue(fromRectJig[i].right * viewRatio, toRectJig[i].right * viewRatio, currentFramePosition);
            int height = (int) getValue(fromRectJig[i].bottom * viewRatio, toRectJig[i].bottom * viewRatio, currentFramePosition);
            setWidthHeight(imageViewsJig[i], width, height);
            imageViewsJig[i].setRotation(getValue(rotationsJig[i], 0, currentFramePosition));
        }

        // Runs after every piece has been placed, using the raw fraction and the hidden
        // correctingImageView set up in setReset.
        performCorrection(0.5f, 0.5f, fraction, "accdec");
        super.perform(fraction);
    }
}
