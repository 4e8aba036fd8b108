/*
 * Base for transitions that paint onto a canvas instead of moving ImageViews. Each setReset adds a
 * fresh custom view to the emptied container, then calls the subclass onSetup. Each perform stores
 * the position and invalidates that view, whose onDraw applies the container's motion settings
 * before calling the subclass onDraw. It also offers container-sized rects, the container
 * diagonal, preset paints, shaders stretched to the container and KeyFrame, which splits a 0-to-1
 * position into equal portions between listed values.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.mellarix.vimory.Utils.UtilityClass;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public abstract class BaseAnimationForDrawing extends BaseAnimation {
	private DrawView drawView;
	private Rect containerRect;
	private RectF containerRectF;
	private float containerDiagonal;

	public BaseAnimationForDrawing(AnimationLayerFrameLayout animationsContainer, int category, int subCategory) {
		super(animationsContainer, category, subCategory);
		motionHandled = true;
		containerRect = new Rect(0, 0, containerWidth, containerHeight);
		containerRectF = new RectF(0, 0, containerWidth, containerHeight);
		// Diagonal of the container size read at construction: 1080 by 1920 gives sqrt(1166400 +
		// 3686400), about 2202.9.
		containerDiagonal = (float) Math.sqrt(Math.pow(containerWidth, 2) + Math.pow(containerHeight, 2));
	}

	@Override
	public void setReset(Bitmap bmp1, Bitmap bmp2, int bitmapIndex) {
		super.setReset(bmp1, bmp2, bitmapIndex);
		// A new view is needed on every reset because super.setReset has just removed the old one;
		// onSetup runs after the add, so subclasses can use getDrawView there.
		drawView = new DrawView();
		animationsContainer.addView(drawView);
		onSetup(bmp1, bmp2, bitmapIndex);
	}

	@Override
	public void perform(float position) {
		super.perform(position);
		// Drawing happens later, when the view redraws and reads this stored position; before the
		// first setReset there is no view to invalidate.
		currentFramePosition = position;

		if (drawView != null) {
			drawView.invalidate();
		}
	}

	protected abstract void onSetup(Bitmap bmp1, Bitmap bmp2, int bitmapIndex);

	protected abstract void onDraw(Canvas canvas);

	private void handleMotion(Canvas canvas) {
		// Motion is set on the canvas only when this animation handles motion, which the
		// constructor turns on, and the container is not performing motion itself.
		if (isMotionHandled() && !animationsContainer.isPerformingMotionEnabled()) {
			animationsContainer.setMotionParamsToCanvas(canvas);
		}
	}

	protected View getDrawView() {
		return drawView;
	}

	private class DrawView extends View {
		DrawView() {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// perform motion
			handleMotion(canvas);

			BaseAnimationForDrawing.this.onDraw(canvas);
		}
	}

	protected Rect getContainerRect() {
		return containerRect;
	}

	protected RectF getContainerRectF() {
		return containerRectF;
	}

	protected Rect getBitmapRect(Bitmap bmp) {
		return new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
	}

	protected float getContainerDiagonal() {
		return containerDiagonal;
	}

	protected int getColor(float r, float g, float b, float a) {
		return UtilityClass.getColor(r, g, b, a);
	}

	protected android.graphics.Paint getNewDrawPaint() {
		android.graphics.Paint p = new android.graphics.Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		return p;
	}

	protected BitmapShader getBitmapShader(Bitmap bmp) {
		Matrix m = new Matrix();
		// Stretches the bitmap to the container on each axis separately, so the aspect ratio is
		// not kept: 500 by 500 in 1000 by 2000 scales by 2 and 4.
		m.postScale((float)containerWidth/bmp.getWidth(), (float)containerHeight/bmp.getHeight());
		return getBitmapShader(bmp, m);
	}

	protected BitmapShader getBitmapShader(Bitmap bmp, Matrix m) {
		// CLAMP repeats the edge pixels outside the bitmap's bounds.
		BitmapShader s = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		if (m != null) {
			s.setLocalMatrix(m);
		}
		return s;
	}

	/**
	 * Splits the 0-to-1 position into fraction equal portions, and portion k interpolates between
	 * values[k-1] and values[k].
	 */
	protected class KeyFrame {
		private int fraction;
		private float fractionValue;
		private float values[];
		
		/**
		 * n values give n-1 portions, so at least two values are required.
		 */
		KeyFrame(float... fractionValues) {
			if (fractionValues == null || fractionValues.length < 2) {
				throw new IllegalArgumentException("Length of values array must be greater than 1.");
			}
			values = fractionValues;
			setupFraction(fractionValues.length - 1);
		}
		
		/**
		 * Sets only the portion count; the value-based getValue methods need values from the other
		 * constructor.
		 */
		KeyFrame(int fractionOf) {
			setupFraction(fractionOf);
		}
		
		private void setupFraction(int fractionOf) {
			if (fractionOf <= 0) {
				throw new IllegalArgumentException("Fraction must be greater than 0.");
			}
			fraction = fractionOf;
			fractionValue = 1f / fractionOf;
		}

		int getCurrentFractionPortion(float currentPosition) {
			// return range would always be 1 to fraction
			return Math.min(Math.max(1, (int) Math.ceil(currentPosition / fractionValue)), fraction);
		}

		float getApplicablePositionValue(int currentPortion, float currentPosition) {
			// end is really the portion width: for portion 3 of 4, begin is 0.5 and width 0.25, so
			// position 0.6 maps to 0.4 within the portion.
			float begin = (currentPortion - 1) * fractionValue;
			float end = (currentPortion * fractionValue) - (begin);
			float val = (currentPosition - begin) / end;
			val = Math.max(0, val);
			val = Math.min(1, val);
			return val;
		}

		/**
		 * Interpolates between the values of the portion that contains currentPosition.
		 * @param currentPosition
		 */
		float getValue(float currentPosition) {
			// With values 0, 100, 50 there are two portions; position 0.75 falls in portion 2 at
			// local 0.5, so begin 100, end 50 and 0.5 go to the outer getValue.
			int currentPortion = getCurrentFractionPortion(currentPosition);
			float applicablePosition = getApplicablePositionValue(currentPortion, currentPosition);
			return getValue(currentPortion, applicablePosition);
		}
		
		float getValue(int currentPortion, float applicablePosition) {
			float begin = values[currentPortion - 1];
			float end = values[currentPortion];
			return BaseAnimationForDrawing.this.getValue(begin, end, applicablePosition);
		}
	}
}
