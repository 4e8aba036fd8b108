/*
 * Layers the upper image over the lower one as three ImageViews, one full copy and two masked
 * copies, that all shrink from oversized down to their normal scale. setReset creates the views
 * and masked bitmaps and must run before perform, which sets their scales from a decelerated
 * position.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Devour extends BaseAnimation {

    /**
     * Loaded as field initialisers, after the base constructor has set bitmapOperation.
     */
    private Bitmap maskDevourBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_devour_1);
    private Bitmap maskDevourBitmap2 = bitmapOperation.getBitmapFromResource(R.drawable.mask_devour_2);
    private ImageView lowerImageView;
    private ImageView maskImageView1;
    private ImageView maskImageView2;
    private ImageView maskImageView3;

    public Devour(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);
    }

    @Override
    public void setReset(Bitmap lbm, Bitmap ubm, int subAnimationType) {
        super.setReset(lbm, ubm, subAnimationType);

        lowerImageView = new ImageView(context);
        maskImageView1 = new ImageView(context);
        maskImageView2 = new ImageView(context);
        maskImageView3 = new ImageView(context);

        // The order sets stacking: lower at the bottom, then the full upper image, then the two
        // masked pieces on top.
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(maskImageView1);
        animationsContainer.addView(maskImageView2);
        animationsContainer.addView(maskImageView3);

        lowerImageView.setImageBitmap(lbm);
        maskImageView1.setImageBitmap(ubm);
        maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(ubm, maskDevourBitmap1));
        maskImageView3.setImageBitmap(BitmapOperation.getMaskedBitmap(ubm, maskDevourBitmap2));
    }

    @Override
    public void perform(float position) {
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);

        // Start scales of 1.5, 2.5 and 4 all end at 1, so the top layers close in fastest and all
        // three line up at the end of the run.
        maskImageView1.setScaleX(getValue(1.5f, 1, currentFramePosition));
        maskImageView1.setScaleY(getValue(1.5f, 1, currentFramePosition));

        maskImageView2.setScaleX(getValue(2.5f, 1, currentFramePosition));
        maskImageView2.setScaleY(getValue(2.5f, 1, currentFramePosition));

        maskImageView3.setScaleX(getValue(4, 1, currentFramePosition));
        maskImageView3.setScaleY(getValue(4, 1, currentFramePosition));

        super.perform(position);
    }
}
