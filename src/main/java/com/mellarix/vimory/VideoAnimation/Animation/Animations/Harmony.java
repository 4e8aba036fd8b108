/*
 * Builds the second bitmap up over the first as a 4 by 4 grid of square tiles that grow and fade
 * in one after another, then wipes a full copy of it down from the top. setReset places three
 * things: the first bitmap, a layout holding the full second image, and 16 tile layouts. Each tile
 * shows its own slice of the second bitmap through an image matrix. perform staggers each tile's
 * start by its index and sets the tile's size and alpha. In the second half it grows the wipe
 * layout's height up to the container height.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Harmony extends BaseAnimation {
    ImageView lowerImageView;
    FrameLayout lowerCorrectingView;
    ImageView lowerCorrectingImageView;
    FrameLayout[][] upperViews;
    int viewSize;
    int numberOfUpperViewsRow = 4;
    int numberOfUpperViewsColumn = 4;

    public Harmony(AnimationLayerFrameLayout animationLayerFrameLayout, int i, int i2) {
        super(animationLayerFrameLayout, i, i2);
    }

    public void setReset(Bitmap bitmap, Bitmap bitmap2, int i) {
        super.setReset(bitmap, bitmap2, i);
        this.lowerImageView = new ImageView(this.context);
        this.animationsContainer.addView(this.lowerImageView);
        this.lowerImageView.setImageBitmap(bitmap);

        this.lowerCorrectingView = new FrameLayout(this.context);
        this.animationsContainer.addView(this.lowerCorrectingView);
        this.lowerCorrectingImageView = new ImageView(this.context);
        this.lowerCorrectingView.addView(this.lowerCorrectingImageView);
        this.setWidthHeight(this.lowerCorrectingImageView, this.containerWidth, this.containerHeight);
        this.lowerCorrectingImageView.setImageBitmap(bitmap2);
        //create rows
        this.upperViews = new FrameLayout[this.numberOfUpperViewsRow][this.numberOfUpperViewsColumn];

        //calculate size
        this.viewSize = this.containerWidth / 4;
        for (int row = 0; row < this.numberOfUpperViewsRow; row++) {
            for (int col = 0; col < this.numberOfUpperViewsColumn; col++) {
                this.upperViews[row][col] = new FrameLayout(this.context);
                this.animationsContainer.addView(this.upperViews[row][col]);
                this.setWidthHeight(this.upperViews[row][col], this.viewSize, this.viewSize);
                this.upperViews[row][col].setX(this.viewSize * col);
                this.upperViews[row][col].setY(this.viewSize * row);
                //create image view
                ImageView imageView = new ImageView(this.context);
                this.upperViews[row][col].addView(imageView);
                this.setWidthHeight(imageView, this.viewSize, this.viewSize);
                Matrix matrix = new Matrix();
                // The scale maps the bitmap onto the container size, and the translation then
                // shifts it by the tile's origin so the tile shows its own part. For example, row
                // 1, column 2 with 270 px tiles shifts by (-540, -270).
                matrix.postScale((float) this.containerWidth / bitmap2.getWidth(), (float) this.containerHeight / bitmap2.getHeight());
                matrix.postTranslate(-this.viewSize * col, -this.viewSize * row);
                // The MATRIX scale type is required for the image matrix set below to be applied.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);

                imageView.setImageMatrix(matrix);
                imageView.setImageBitmap(bitmap2);
            }
        }
    }

    public void perform(float valueAnimation) {

        //update values
        this.currentFramePosition = valueAnimation;
        // loop in rows
        for (int row = 0; row < this.numberOfUpperViewsRow; row++) {
            // loop in columns
            for (int col = 0; col < this.numberOfUpperViewsColumn; col++) {
                // Each tile's start grows by about 0.0333 per index (row*4+col), and each tile
                // runs over a 0.5 window. For example, tile 6 starts at 0.2 and tile 15 starts at
                // 0.5, so the last tile finishes at 1.0.
                float posVal = (row * 4 + col) * 0.03f * 1.1111112f;
                float position = this.getDifferentPosition(posVal, 0.5f, this.currentFramePosition, null);
                // null is passed as the curve name, and ease-out is applied here instead.
                position = AnimationHelper.getPositionWithEaseOutInterpolation(position);
                float sz = this.getValue(0, this.viewSize, position);
                // The tile keeps its X and Y, so it grows from its top-left corner and uncovers
                // more of its slice as it widens; the image inside stays at full tile size.
                this.setWidthHeight(this.upperViews[row][col], sz, sz);
                this.upperViews[row][col].setAlpha(this.getValue(0f, 1f, position));
            }
        }

        // The wipe starts at position 0.5, and its layout's height grows from 0 to the container
        // height, uncovering the full second image from the top down.
        float position = this.getDifferentPosition(0.5f, 0.5f, this.currentFramePosition, null);
        float h = this.getValue(0, this.containerHeight, position);

        this.setWidthHeight(this.lowerCorrectingView, this.containerWidth, h);

        super.perform(valueAnimation);
    }

}
