package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

/**
 * Pixel transition has four views of the upper image and only one view of the lower image.
 * The animations are on the upper image views. These views are masked with a pixel mask that
 * does not fill the whole view, so the empty space shows the lower image underneath.
 */

public class Pixel extends BaseAnimation {
    private ImageView maskImageView1;
    private ImageView maskImageView2;
    private ImageView maskImageView3;
    private ImageView maskImageView4;
    private ImageView lowerImageView;
    /**
     * This field initializer runs after the BaseAnimation constructor returns, so bitmapOperation
     * must be set by then. The mask is loaded once per instance and reused by every reset.
     */
    private Bitmap maskPixelBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_pixel_1);

    public Pixel(AnimationLayerFrameLayout animationLayerFrameLayout, int width, int heigth) {
        super(animationLayerFrameLayout, width, heigth);

    }

    @Override
    public void setReset(Bitmap lowerBitmap, Bitmap upperBitmap, int index) {
        super.setReset(lowerBitmap, upperBitmap, index);

        //initialize views
        lowerImageView = new ImageView(context);
        // correctingImageView is declared in the parent. It holds the unmasked upper image and is
        // added hidden.
        correctingImageView = new ImageView(context);
        maskImageView1 = new ImageView(context);
        maskImageView2 = new ImageView(context);
        maskImageView3 = new ImageView(context);
        maskImageView4 = new ImageView(context);

        //add views to the layout and set visibility
        animationsContainer.addView(lowerImageView);
        animationsContainer.addView(correctingImageView);
        correctingImageView.setVisibility(View.GONE);
        // These are added after the lower view, so the four masked views draw above it.
        animationsContainer.addView(maskImageView1);
        animationsContainer.addView(maskImageView2);
        animationsContainer.addView(maskImageView3);
        animationsContainer.addView(maskImageView4);

        //put images on views
        lowerImageView.setImageBitmap(lowerBitmap);
        correctingImageView.setImageBitmap(upperBitmap);
        // One mask rotated four ways (0, -90, 180, 90) gives four differently placed pixel
        // patterns from the same upper image.
        maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(upperBitmap, maskPixelBitmap1, 0));
        maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(upperBitmap, maskPixelBitmap1, -90));
        maskImageView3.setImageBitmap(BitmapOperation.getMaskedBitmap(upperBitmap, maskPixelBitmap1, 180));
        maskImageView4.setImageBitmap(BitmapOperation.getMaskedBitmap(upperBitmap, maskPixelBitmap1, 90));

    }

    @Override
    public void perform(float position) {
        //animate
        currentFramePosition = AnimationHelper.getPositionWithDecelerateInterpolation(position);

        // Each masked view starts one full container size off screen and slides to 0. Mask 1 comes
        // from above, 2 from the left, 3 from the right and 4 from below. With a 1920-high
        // container, mask 1 starts at Y -1920.
        float initialYMask1 = -containerHeight, finalYMask1 = 0;
        float initialXMask2 = -containerWidth, finalXMask2 = 0;
        float initialXMask3 = containerWidth, finalXMask3 = 0;
        float initialYMask4 = containerHeight, finalYMask4 = 0;


        maskImageView1.setY(getValue(initialYMask1, finalYMask1, currentFramePosition));
        maskImageView2.setX(getValue(initialXMask2, finalXMask2, currentFramePosition));
        maskImageView3.setX(getValue(initialXMask3, finalXMask3, currentFramePosition));
        maskImageView4.setY(getValue(initialYMask4, finalYMask4, currentFramePosition));

        //animate correction of the upper image
        float initialCorrection = 0, finalCorrection = 1;
        performCorrection(initialCorrection, finalCorrection, position, "dec");

        super.perform(position);

    }

}
