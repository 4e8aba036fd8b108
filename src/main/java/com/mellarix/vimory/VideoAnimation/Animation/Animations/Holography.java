/*
 * Crossfades from the first bitmap to the second while masked copies of each slide a short way
 * vertically. setReset stacks four layers: the first bitmap, the full second bitmap (faded in by
 * perform), and both bitmaps cut by the same mask. perform moves the outgoing masked copy down and
 * fades it out. Meanwhile the incoming copy drops into place and fades in.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Holography extends BaseAnimation {
    private ImageView lowerImageView;
    private ImageView upperImageView;
    private ImageView maskImageView1;
    private ImageView maskImageView2;
    /**
     * One mask serves both masked copies, so their cut-out shapes line up.
     */
    private Bitmap maskBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.holography_mask_1);

    public Holography(AnimationLayerFrameLayout animationLayerFrameLayout, int i, int i2) {
        super(animationLayerFrameLayout, i, i2);
    }

    public void setReset(Bitmap bitmap, Bitmap bitmap2, int i) {
        super.setReset(bitmap, bitmap2, i);
        this.lowerImageView = new ImageView(this.context);
        this.animationsContainer.addView(this.lowerImageView);
        this.lowerImageView.setImageBitmap(bitmap);
        this.upperImageView = new ImageView(this.context);
        this.animationsContainer.addView(this.upperImageView);
        this.upperImageView.setImageBitmap(bitmap2);

        this.maskImageView1 = new ImageView(this.context);
        this.maskImageView2 = new ImageView(this.context);
        this.animationsContainer.addView(this.maskImageView1);
        this.animationsContainer.addView(this.maskImageView2);
        this.maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap, this.maskBitmap1));
        this.maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap2, this.maskBitmap1));


    }

    public void perform(float valueAnimation) {
        //update values
        float offset = 0.05f;

        this.currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(valueAnimation);

        // The outgoing copy moves from y 1 to +offset while fading out, and the incoming copy
        // moves from -offset to 0 while fading in, so both travel downward.
        this.maskImageView1.setY(this.getValue(1, this.containerHeight * offset, this.currentFramePosition));
        this.maskImageView1.setAlpha(this.getValue(1, 0, this.currentFramePosition));
        this.maskImageView2.setY(this.getValue(-this.containerHeight * offset, 0, this.currentFramePosition));
        this.maskImageView2.setAlpha(this.getValue(0, 1, this.currentFramePosition));
        this.upperImageView.setAlpha(this.getValue(0, 1, this.currentFramePosition));

        super.perform(valueAnimation);
    }

}
