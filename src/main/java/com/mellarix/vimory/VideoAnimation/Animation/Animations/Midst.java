/*
 * Brings in the incoming bitmap as two masked copies that slide toward the center from opposite
 * sides while fading in over the outgoing bitmap. setReset stacks the outgoing image, a hidden
 * copy of the incoming image and the two masked copies. perform positions and fades the two copies
 * on each frame, then calls performCorrection and the superclass.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Midst extends BaseAnimation {
    /**
     * Field initializers run after the superclass constructor returns, so the inherited
     * bitmapOperation is read at that point.
     */
    private Bitmap maskMidstBitmapLeft = bitmapOperation.getBitmapFromResource(R.drawable.mask_midst_left);
    private Bitmap maskMidstBitmapRight = bitmapOperation.getBitmapFromResource(R.drawable.mask_midst_right);
    private ImageView maskImageView1;
    private ImageView maskImageView2;
    private ImageView lowerImageView;

    public Midst(AnimationLayerFrameLayout parentView, int x, int y) {
        super(parentView, x, y);
    }

    @Override
    public void setReset(Bitmap bitmap1, Bitmap bitmap2, int duration) {
        super.setReset(bitmap1, bitmap2, duration);
        lowerImageView = new ImageView(context);
        correctingImageView = new ImageView(context);
        maskImageView1 = new ImageView(context);
        maskImageView2 = new ImageView(context);

        // This order makes the two masked copies draw above both the outgoing image and the hidden
        // copy.
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(correctingImageView);
        correctingImageView.setVisibility(View.GONE);
        animationsContainer.addView(maskImageView1);
        animationsContainer.addView(maskImageView2);

        lowerImageView.setImageBitmap(bitmap1);
        correctingImageView.setImageBitmap(bitmap2);
        // Each copy is the whole incoming bitmap passed to getMaskedBitmap with one mask. Both
        // copies end at x 0, so together they rebuild the image in place.
        maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap2, maskMidstBitmapLeft));
        maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap2, maskMidstBitmapRight));
    }


    @Override
    public void perform(float fraction) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(fraction);

        // With a 1000-pixel container, the left copy starts at x -400 and the right copy at 400.
        // Both reach x 0 and alpha 1 when the decelerated position reaches 1.
        maskImageView1.setX(getValue(-containerWidth * 0.4f, 0, currentFramePosition));
        maskImageView1.setAlpha(getValue(0, 1, currentFramePosition));

        maskImageView2.setX(getValue(containerWidth * 0.4f, 0, currentFramePosition));
        maskImageView2.setAlpha(getValue(0, 1, currentFramePosition));

        performCorrection(0, 1, fraction, "dec");
        super.perform(fraction);
    }
}
