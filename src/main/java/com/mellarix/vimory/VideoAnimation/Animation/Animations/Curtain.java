/*
 * Builds a stack of ImageViews in the container and animates their scale and alpha. A masked piece
 * of the lower image grows and fades out while a masked piece of the upper image shrinks into
 * place and fades in, and the full upper image fades in with it. setReset must run before perform
 * because it creates and adds the views that perform changes.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Curtain extends BaseAnimation {
    private ImageView lowerImageView;
    private ImageView upperImageView;
    /**
     * Field initialisers run after the superclass constructor, so bitmapOperation from the base is
     * available here.
     */
    private Bitmap maskBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.curtain_mask_1);
    private Bitmap maskBitmap2 = bitmapOperation.getBitmapFromResource(R.drawable.curtain_mask_2);
    private ImageView maskImageView1;
    private ImageView maskImageView2;

    public Curtain(AnimationLayerFrameLayout animationsContainer, int animationType, int subAnimationType) {
        super(animationsContainer, animationType, subAnimationType);
    }

    @Override
    public void setReset(Bitmap lowerBitmap, Bitmap upperBitmap, int subAnimationType) {
        super.setReset(lowerBitmap, upperBitmap, subAnimationType);

        // Views are added in drawing order, with later ones on top: lower, upper, then the two
        // masked layers.
        lowerImageView = new ImageView(context);
        animationsContainer.addView(lowerImageView);
        lowerImageView.setImageBitmap(lowerBitmap);

        upperImageView = new ImageView(context);
        animationsContainer.addView(upperImageView);
        upperImageView.setImageBitmap(upperBitmap);

        maskImageView1 = new ImageView(context);
        maskImageView2 = new ImageView(context);
        animationsContainer.addView(maskImageView1);
        animationsContainer.addView(maskImageView2);

        maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(lowerBitmap, maskBitmap1));
        maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(upperBitmap, maskBitmap2));
    }

    @Override
    public void perform(float position) {
        // The eased value drives every property, while super.perform below receives the raw
        // position.
        currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);

        // The masks move in opposite directions over the same range: the lower piece goes from 1
        // to 1.3 and vanishes, and the upper piece comes from 1.3 down to 1 and appears.
        maskImageView1.setScaleX(getValue(1, 1.3f, currentFramePosition));
        maskImageView1.setScaleY(getValue(1, 1.3f, currentFramePosition));
        maskImageView1.setAlpha(getValue(1, 0, currentFramePosition));

        maskImageView2.setScaleX(getValue(1.3f, 1, currentFramePosition));
        maskImageView2.setScaleY(getValue(1.3f, 1, currentFramePosition));
        maskImageView2.setAlpha(getValue(0, 1, currentFramePosition));

        upperImageView.setAlpha(getValue(0, 1, currentFramePosition));
        super.perform(position);
    }
}
