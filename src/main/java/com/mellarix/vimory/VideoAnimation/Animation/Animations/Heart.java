/*
 * Reveals the second bitmap over the first through two heart-shaped cutouts of it. One cutout
 * grows from nothing and the other shrinks from double size. setReset stacks the first bitmap, a
 * hidden full copy of the second for performCorrection, and the two masked copies. perform scales
 * the cutouts on a decelerating curve and runs the correction in the middle part of the run.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Heart extends BaseAnimation {
    private ImageView lowerImageView;
    private ImageView maskImageView1;
    private ImageView maskImageView2;
    /**
     * Loaded in field initializers, which run after the base constructor, so they use the
     * bitmapOperation it sets; they are kept across setReset calls.
     */
    private Bitmap maskLoveBitmapLower = bitmapOperation.getBitmapFromResource(R.drawable.mask_love_lower);
    private Bitmap maskLoveBitmapUpper = bitmapOperation.getBitmapFromResource(R.drawable.mask_love_upper);

    public Heart(AnimationLayerFrameLayout animationLayerFrameLayout, int i, int i2) {
        super(animationLayerFrameLayout, i, i2);
    }

    public void setReset(Bitmap bitmap, Bitmap bitmap2, int i) {
        super.setReset(bitmap, bitmap2, i);
        //add image view
        this.lowerImageView = new ImageView(this.context);
        this.correctingImageView = new ImageView(this.context);
        this.maskImageView1 = new ImageView(this.context);
        this.maskImageView2 = new ImageView(this.context);
        this.animationsContainer.addView(this.lowerImageView);
        this.animationsContainer.addView(this.correctingImageView);
        this.correctingImageView.setVisibility(View.GONE);
        this.animationsContainer.addView(this.maskImageView1);
        this.animationsContainer.addView(this.maskImageView2);

        this.lowerImageView.setImageBitmap(bitmap);
        this.correctingImageView.setImageBitmap(bitmap2);

        //get masked bitmap over mask
        this.maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap2, this.maskLoveBitmapLower));
        this.maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap2, this.maskLoveBitmapUpper));
    }

    public void perform(float valueAnimation) {
        //update values

        this.currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(valueAnimation);
        // The decelerating curve makes the hearts change fast at first and settle at scale 1 by
        // the end. The lower heart scales from 0 to 1 and the upper one from 2 to 1.
        this.maskImageView1.setScaleX(this.getValue(0, 1, this.currentFramePosition));
        this.maskImageView1.setScaleY(this.getValue(0, 1, this.currentFramePosition));
        this.maskImageView2.setScaleX(this.getValue(2, 1, this.currentFramePosition));
        this.maskImageView2.setScaleY(this.getValue(2, 1, this.currentFramePosition));

        // The correction window starts at 0.3, and the pair 0.3 and 0.7 adds up to 1.0.
        this.performCorrection(0.3f, 0.7f, valueAnimation, "accdec");

        super.perform(valueAnimation);
    }

}
