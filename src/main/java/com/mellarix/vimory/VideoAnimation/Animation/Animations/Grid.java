/*
 * Switches between the two bitmaps through a pair of grid-shaped masks that slide past each other.
 * setReset stacks four layers: the first bitmap, a hidden full copy of the second, the first
 * bitmap cut by one grid mask, and the second cut by the other. subCategory 1 to 4 sets the slide
 * direction. perform moves the outgoing grid away by an eighth of the container while fading it
 * out. It slides the incoming grid in from the opposite side while fading it in, and passes the
 * hidden copy to performCorrection over the whole run.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Grid extends BaseAnimation {
    private ImageView lowerImageView;
    private ImageView maskImageView1;
    private ImageView maskImageView2;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * The grids travel an eighth of the container; for example, a width of 1080 gives 135 px of
     * horizontal travel.
     */
    private float factValGrid = 1.0f / 8;

    /**
     * Field initializers run right after the base constructor returns, so they read the
     * bitmapOperation it sets. The masks load once per instance and are reused on every setReset.
     */
    private Bitmap maskGridBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_grid_1);
    private Bitmap maskGridBitmap2 = bitmapOperation.getBitmapFromResource(R.drawable.mask_grid_2);

    public Grid(AnimationLayerFrameLayout animationLayerFrameLayout, int i, int i2) {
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
        // This view is added hidden and is handled in perform through performCorrection, using the
        // inherited field.
        this.correctingImageView.setVisibility(View.GONE);
        this.animationsContainer.addView(this.maskImageView1);
        this.animationsContainer.addView(this.maskImageView2);

        this.lowerImageView.setImageBitmap(bitmap);
        this.correctingImageView.setImageBitmap(bitmap2);

        //get masked bitmap over mask
        this.maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap, this.maskGridBitmap1));
        this.maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(bitmap2, this.maskGridBitmap2));

        //perform mixing
        int maxIndex = 4;
        this.performMixing(maxIndex);
        //update direction
        if (this.subCategory == 0) {
            //default, do nothing
        } else if (this.subCategory == 1) {
            // offsetX -1 sends the outgoing grid toward +width/8 and brings the incoming grid in
            // from -width/8.
            this.offsetX = -1;
            this.offsetY = 0;
        } else if (this.subCategory == 2) {
            this.offsetX = 1;
            this.offsetY = 0;
        } else if (this.subCategory == 3) {
            this.offsetX = 0;
            this.offsetY = -1;
        } else if (this.subCategory == 4) {
            this.offsetX = 0;
            this.offsetY = 1;
        }
    }

    public void perform(float valueAnimation) {
        //update values

        this.currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(valueAnimation);
        // The outgoing grid heads toward minus the offset, while the incoming grid starts at plus
        // the offset and ends at 0, so both travel the same way. For example, with offsetX 1 and
        // width 1080, the first grid heads toward x -135 and the second moves from 135 to 0.
        this.maskImageView1.setX(this.getValue(0, -this.containerWidth * this.factValGrid * this.offsetX, this.currentFramePosition));
        this.maskImageView1.setY(this.getValue(0, -this.containerHeight * this.factValGrid * this.offsetY, this.currentFramePosition));
        this.maskImageView2.setX(this.getValue(this.containerWidth * this.factValGrid * this.offsetX, 0, this.currentFramePosition));
        this.maskImageView2.setY(this.getValue(this.containerHeight * this.factValGrid * this.offsetY, 0, this.currentFramePosition));
        this.maskImageView1.setAlpha(this.getValue(1, 0, this.currentFramePosition));
        this.maskImageView2.setAlpha(this.getValue(0, 1, this.currentFramePosition));

        this.performCorrection(0, 1, valueAnimation, "accdec");

        super.perform(valueAnimation);
    }

}
