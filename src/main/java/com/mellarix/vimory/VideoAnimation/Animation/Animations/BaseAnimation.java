/*
 * Holds the state and helpers shared by the transitions: the container and its size, the two
 * bitmaps of the current change, an optional correcting view and a wait image. Callers set the
 * bitmap count first. For each change they call setReset, which records the bitmaps and clears the
 * container, then addImageViewForWaitingConditionAfterReset, which puts a still image on top.
 * perform removes that image, so subclasses call super.perform, and they add their own views after
 * super.setReset.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mellarix.vimory.Helper.Helper;
import com.mellarix.vimory.Utils.BitmapOperation;
import com.mellarix.vimory.VideoAnimation.Animation.AnimationHelper;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class BaseAnimation {
	protected int currentBitmapIndex;
	/**
	 * upperBitmap holds the second bitmap passed to setReset, and lowerBitmap holds the first.
	 */
	protected Bitmap upperBitmap;
	protected Bitmap lowerBitmap;
	protected Context context;
	protected BitmapOperation bitmapOperation;
	protected AnimationLayerFrameLayout animationsContainer;
	/**
	 * Width and height are read once in the constructor, so a later resize of the container is not
	 * picked up.
	 */
	protected int containerWidth;
	protected int containerHeight;
	protected float currentFramePosition;
	protected ImageView correctingImageView;
	protected ImageView imageForWaitCondition;
	private int numberOfBitmaps;
	protected boolean motionHandled = false;
	protected int category;
	protected int subCategory;
	/**
	 * Kept apart from subCategory because performMixing overwrites subCategory, which loses the
	 * -150 marker after the first call.
	 */
	private boolean mixedAnimation = false;

	protected BaseAnimation(AnimationLayerFrameLayout animationsContainer, int category, int subCategory) {
		context = animationsContainer.getContext();
		bitmapOperation = new BitmapOperation(context);
		this.animationsContainer = animationsContainer;
		containerWidth = animationsContainer.getWidth();
		containerHeight = animationsContainer.getHeight();
		imageForWaitCondition = new ImageView(context);
		this.category = category;
		this.subCategory = subCategory;
		// sub category marking a mixed animation
		if (subCategory == -150) {
			mixedAnimation = true;
		}
	}

	public void setNumberOfBitmaps(int bitmapsCount) {
		numberOfBitmaps = bitmapsCount;
	}

	public void setReset(Bitmap bmp1, Bitmap bmp2, int bitmapIndex) {
		upperBitmap = bmp2;
		lowerBitmap = bmp1;
		currentBitmapIndex = bitmapIndex;
		// remove views
		animationsContainer.removeAllViews();
	}

	public void addImageViewForWaitingConditionAfterReset(Bitmap bmp) {
		animationsContainer.removeView(imageForWaitCondition);
		imageForWaitCondition.setImageBitmap(bmp);
		animationsContainer.addView(imageForWaitCondition);
	}

	public void perform(float position) {
		animationsContainer.removeView(imageForWaitCondition);
	}

	protected void performMixing(int numberOfSubCategories) {
		if (mixedAnimation) {
			// Cycles sub-categories 1 to n by bitmap index: with n 4, index 5 gives 5 % 4 + 1 = 2.
			int mixedSubCategory = (currentBitmapIndex % numberOfSubCategories) + 1;
			subCategory = mixedSubCategory;
			// For the last bitmap, when there are more bitmaps than sub-categories and the cycle
			// gave 1 or 2, it switches to n-1 if n is above 2. With 9 bitmaps and n 4, index 8
			// gives 1, which is replaced by 3.
			if (currentBitmapIndex == numberOfBitmaps-1 && numberOfBitmaps > numberOfSubCategories && mixedSubCategory <= 2) {
				if (numberOfSubCategories > 2) {
					subCategory = numberOfSubCategories-1;
				}
			}
		}
	}
	
	protected void performCorrection(float begin, float length, float position, String interpolation) {
		if (correctingImageView == null) {
			return;
		}
		// begin means correction will start at beginPos fraction of the full position value
		// length means correction will last till endPos = begin + length fraction of the full position value

		if (position > begin) {
			float correctionPosition = getDifferentPosition(begin, length, position, interpolation);

			// fade the correcting image view in
			correctingImageView.setAlpha(getValue(0, 1, correctionPosition));
			if (correctingImageView.getVisibility() == View.GONE || correctingImageView.getVisibility() == View.INVISIBLE) {
				correctingImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	public int getCategory() {
		return category;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public boolean isMotionHandled() {
		return motionHandled;
	}

	protected void setWidthHeight(View view, float width, float height) {
		Helper.setViewsWidthHeight(view, width, height);
	}

	protected void setXY(View view, float x, float y) {
		Helper.setViewsXY(view, x, y);
	}

	protected void setCenterXY(View view, float cX, float cY) {
		Helper.setViewsCenterXY(view, cX, cY);
	}

	protected float getValue(float begin, float end, float position) {
		return Helper.getCurrentValue(begin, end, position);
	}

	protected float getDifferentPosition(float begin, float length, float position, String interpolation) {
		// begin means correction will start at beginPos fraction of the full position value
		// length means correction will last till endPos = begin + length fraction of the full position value
		if (begin < 0) {
			begin = 0;
		}

		float correctionPosition = 0;

		if (position > begin) {
			// A zero or negative length jumps straight to the end value 1.
			if (length <= 0) {
				correctionPosition = 1.0f;
			} else {
				// Linear map, then clamp: begin 0.2, length 0.5 and position 0.45 give 0.5; with
				// acc (factor 2, so power 4) that becomes 0.0625.
				correctionPosition = (position - begin) / length;

				correctionPosition = Math.max(0, correctionPosition);
				correctionPosition = Math.min(1, correctionPosition);

				// A null or unrecognised interpolation name keeps the linear value.
				if (interpolation != null) {
					if (interpolation.equals("dec")) {
						correctionPosition = AnimationHelper
								.getPositionWithDecelerateInterpolation(correctionPosition);
					} else if (interpolation.equals("acc")) {
						correctionPosition = AnimationHelper
								.getPositionWithAccelerateInterpolation(correctionPosition, 2.0f);
					} else if (interpolation.equals("accdec")) {
						correctionPosition = AnimationHelper
								.getPositionWithAccelerateDecelerateInterpolation(correctionPosition);
					}
				}
			}
		}

		return correctionPosition;
	}
}
