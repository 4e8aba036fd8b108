/*
 * Turns a card in 3D from the first bitmap to the second, while a blurred base crossfades the two
 * bitmaps underneath. setReset builds a blurred base layout holding both images, with the second
 * fading in. Above it sits a top layout that rotates and carries two faces: the first bitmap, and
 * a copy of the second flipped along the turning axis. subCategory 1 to 4 selects right, left, up
 * or down. perform rotates the top layout by 180 degrees in that direction and dips its scale to
 * 0.65 and back. It swaps the faces once the eased position passes the midpoint. setReset must run
 * before perform.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.mellarix.vimory.CustomView.BlurView;
import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Flip extends BaseAnimation {
    private ImageView lowerImageView;
    private ImageView upperImageView;
    private ImageView flipImageView1Flip;
    private ImageView flipImageView2Flip;
    private FrameLayout frameLayoutFlip;
    private BlurView blurViewFlip;
    /**
     * This stays empty for subCategory 0 or any value outside 1 to 4. In that case perform applies
     * no rotation, and the flipped face is built with an empty axis type.
     */
    private String directionFlip = "";
    FrameLayout downFrameLayout;

    public Flip(AnimationLayerFrameLayout animationLayerFrameLayout, int i, int i2) {
        super(animationLayerFrameLayout, i, i2);
    }

    public void setReset(Bitmap bitmap, Bitmap bitmap2, int i) {
        super.setReset(bitmap, bitmap2, i);
        this.downFrameLayout = new FrameLayout(this.context);
        this.blurViewFlip = new BlurView(this.context);
        this.frameLayoutFlip = new FrameLayout(this.context);
        this.animationsContainer.addView(this.downFrameLayout);
        this.animationsContainer.addView(this.blurViewFlip);
        this.blurViewFlip.setOverlayColor(ContextCompat.getColor(this.context, R.color.blurViewOverlayColorFlip));
        this.blurViewFlip.setBlurredView(this.downFrameLayout);
        this.animationsContainer.addView(this.frameLayoutFlip);
        this.lowerImageView = new ImageView(this.context);
        this.upperImageView = new ImageView(this.context);
        this.downFrameLayout.addView(this.lowerImageView);
        this.downFrameLayout.addView(this.upperImageView);
        this.flipImageView1Flip = new ImageView(this.context);
        this.flipImageView2Flip = new ImageView(this.context);
        this.frameLayoutFlip.addView(this.flipImageView1Flip);
        this.frameLayoutFlip.addView(this.flipImageView2Flip);
        this.lowerImageView.setImageBitmap(bitmap);
        this.upperImageView.setImageBitmap(bitmap2);
        // The camera distance is scaled by screen density so the perspective stays about the same
        // across densities; for example, density 3 gives 16500.
        float cameraDist = this.context.getResources().getDisplayMetrics().density * 5500f;
        this.frameLayoutFlip.setCameraDistance(cameraDist);

        //perform mixing
        int maxIndex = 4;
        // Called before subCategory is read below; the bound 4 matches the highest subCategory
        // case handled there.
        this.performMixing(maxIndex);

        //update direction
        if (this.subCategory == 0) {
            //default, nothing to do
        } else if (this.subCategory == 1) {
            this.directionFlip = "right";
        } else if (this.subCategory == 2) {
            this.directionFlip = "left";
        } else if (this.subCategory == 3) {
            this.directionFlip = "up";
        } else if (this.subCategory == 4) {
            this.directionFlip = "down";
        }
        String type = "";
        // Left and right turns rotate about the Y axis and mirror the picture horizontally, so
        // they use type "x". Up and down turns rotate about X, so they use "y".
        if (this.directionFlip.equals("right") || this.directionFlip.equals("left")) {
            type = "x";
        } else if (this.directionFlip.equals("up") || this.directionFlip.equals("down")) {
            type = "y";
        }
        // The back face is the second bitmap pre-flipped along the turning axis. Once the layout
        // has turned past edge-on and is seen from behind, the image reads the right way round.
        this.flipImageView1Flip.setImageBitmap(BitmapOperation.getFlippedBitmap(bitmap2, type));
        this.flipImageView2Flip.setImageBitmap(bitmap);
    }

    public void perform(float valueAnimation) {
        //update values

        this.currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(valueAnimation);
        this.upperImageView.setAlpha(this.getValue(0, 1, this.currentFramePosition));
        // The upper image's alpha just changed, so the blur is redrawn to pick it up.
        this.blurViewFlip.invalidate();
        if (this.directionFlip.equals("right")) {
            this.frameLayoutFlip.setRotationY(this.getValue(0, 180, this.currentFramePosition));
        } else if (this.directionFlip.equals("left")) {
            this.frameLayoutFlip.setRotationY(this.getValue(0, -180, this.currentFramePosition));
        } else if (this.directionFlip.equals("up")) {
            this.frameLayoutFlip.setRotationX(this.getValue(0, 180, this.currentFramePosition));
        } else if (this.directionFlip.equals("down")) {
            this.frameLayoutFlip.setRotationX(this.getValue(0, -180, this.currentFramePosition));
        }


        // The card shrinks toward 0.65 while valueAnimation is at most 0.5 and grows back to 1
        // after that, giving a dip in the middle of the turn.
        if (valueAnimation <= 0.5) {
            this.frameLayoutFlip.setScaleX(this.getValue(1, 0.65f, this.currentFramePosition));
            this.frameLayoutFlip.setScaleY(this.getValue(1, 0.65f, this.currentFramePosition));
        } else {
            this.frameLayoutFlip.setScaleX(this.getValue(0.65f, 1, this.currentFramePosition));
            this.frameLayoutFlip.setScaleY(this.getValue(0.65f, 1, this.currentFramePosition));
        }

        // Eased position 0.5 is the midpoint of the 0 to 180 degree turn, where the card is
        // edge-on. Swapping faces here hides the first bitmap and shows the pre-flipped second one
        // without the swap being visible.
        if (this.currentFramePosition >= 0.5) {
            this.flipImageView1Flip.setVisibility(View.VISIBLE);
            this.flipImageView2Flip.setVisibility(View.GONE);
            // The position is rebased onto the second half so the back face brightens from 0.2 to
            // full as the turn completes.
            this.currentFramePosition = this.getDifferentPosition(0.5f, 0.5f, this.currentFramePosition, "accdec");
            this.flipImageView1Flip.setAlpha(this.getValue(0.2f, 1, this.currentFramePosition));
        } else {
            this.flipImageView1Flip.setVisibility(View.GONE);
            this.flipImageView2Flip.setVisibility(View.VISIBLE);
            // The front face fades from full alpha to 0 over the first half of the turn.
            this.currentFramePosition = this.getDifferentPosition(0, 0.5f, this.currentFramePosition, "accdec");
            this.flipImageView2Flip.setAlpha(this.getValue(1, 0, this.currentFramePosition));
        }

        super.perform(valueAnimation);
    }

}
