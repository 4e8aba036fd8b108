/*
 * Runs a diagonal wipe from bmp1 to bmp2 using two arrow-masked copies. Masked bmp2 slides in from
 * the top-left while fading in, and masked bmp1 slides toward the bottom-right while fading out,
 * both over the full bmp1. A hidden full bmp2 view fades in over the same span. Both mask bitmaps
 * are loaded once in the constructor and reused on every reset.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.R;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Arrow extends BaseAnimation {

	private Bitmap maskArrowBitmap1;
	private Bitmap maskArrowBitmap2;
	private ImageView maskImageView1;
	private ImageView maskImageView2;
	private ImageView lowerImageView;

	public Arrow(AnimationLayerFrameLayout animationsContainer, int category, int subCategory) {
		super(animationsContainer, category, subCategory);
		maskArrowBitmap1 = bitmapOperation.getBitmapFromResource(R.drawable.mask_arrow_1);
		maskArrowBitmap2 = bitmapOperation.getBitmapFromResource(R.drawable.mask_arrow_2);
	}

	@Override
	public void setReset(Bitmap bmp1, Bitmap bmp2, int bitmapIndex) {
		super.setReset(bmp1, bmp2, bitmapIndex);

		lowerImageView = new ImageView(context);
		correctingImageView = new ImageView(context);
		maskImageView1 = new ImageView(context);
		maskImageView2 = new ImageView(context);

		// The add order sets the stacking: full bmp1 at the bottom, then the hidden full bmp2,
		// then the two masked layers above it.
		animationsContainer.addView(lowerImageView);
		animationsContainer.addView(correctingImageView);
		correctingImageView.setVisibility(View.GONE);
		animationsContainer.addView(maskImageView1);
		animationsContainer.addView(maskImageView2);

		lowerImageView.setImageBitmap(bmp1);
		correctingImageView.setImageBitmap(bmp2);

		// masked
		maskImageView1.setImageBitmap(BitmapOperation.getMaskedBitmap(bmp2, maskArrowBitmap1));
		maskImageView2.setImageBitmap(BitmapOperation.getMaskedBitmap(bmp1, maskArrowBitmap2));
	}

	@Override
	public void perform(float position) {
		// The accelerate-decelerate curve maps position 0 to 0, 0.5 to 0.5 and 1 to 1, moving
		// slowly at both ends.
		currentFramePosition = AnimationHelper.getPositionWithAccelerateDecelerateInterpolation(position);

		// // masked 1
		maskImageView1.setX(getValue(-containerWidth*0.25f, 0, currentFramePosition));
		maskImageView1.setY(getValue(-containerHeight*0.25f, 0, currentFramePosition));
		maskImageView1.setAlpha(getValue(0, 1, currentFramePosition));

		// // masked 2
		maskImageView2.setX(getValue(0, containerWidth*0.25f, currentFramePosition));
		maskImageView2.setY(getValue(0, containerHeight*0.25f, currentFramePosition));
		maskImageView2.setAlpha(getValue(1, 0, currentFramePosition));

		// The raw position is passed because getDifferentPosition applies the same accdec curve
		// itself; begin 0 and length 1 spread the fade-in over the whole transition.
		performCorrection(0, 1, position, "accdec");
		super.perform(position);
	}
}
