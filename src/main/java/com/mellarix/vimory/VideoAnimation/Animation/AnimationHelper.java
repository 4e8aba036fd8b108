package com.mellarix.vimory.VideoAnimation.Animation;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class AnimationHelper {
	public AnimationHelper() {
		// empty constructor
	}

	// / accelerate ///
	/**
	 * 
	 * @param position
	 * @param factor
	 *            greater the factor greater the acceleration
	 */
	public static float getPositionWithAccelerateInterpolation(float position, float factor) {
		// The exponent is factor*2, e.g. factor 2 gives position^4, so 0.5 maps to 0.0625. Values
		// outside 0..1 are not clamped.
		return (float) Math.pow(position, factor*2f);
	}

	// / decelerate ///
	private static MyInterpolator decelerateInterpolator = new MyInterpolator(
		new Path(){{moveTo(0, 0); cubicTo(.23f, 1, .32f, 1, 1, 1);}}
	);
	public static float getPositionWithDecelerateInterpolation(float position) {
		return decelerateInterpolator.getInterpolation(position);
	}
	
	// / accelerate--decelerate ///
	public static float getPositionWithAccelerateDecelerateInterpolation(float position) { 
		// Half a cosine wave with a slow start and end: 0 maps to 0, 0.5 to 0.5 and 1 to 1.
		return (float) Math.cos((position + 1) * Math.PI) / 2.0f + 0.5f;
	}

	private static MyInterpolator easeInInterpolator = new MyInterpolator(
		new Path(){{moveTo(0, 0); cubicTo(.42f, 0, 1, 1, 1, 1);}}
	);
	// ease in interpolator
	public static float getPositionWithEaseInInterpolation(float position) {
		return easeInInterpolator.getInterpolation(position);
	}

	private static MyInterpolator easeOutInterpolator = new MyInterpolator(
		new Path(){{moveTo(0, 0); cubicTo(0, 0, .58f, 1, 1, 1);}}
	);
	// ease out interpolator
	public static float getPositionWithEaseOutInterpolation(float position) {
		return easeOutInterpolator.getInterpolation(position);
	}

	private static MyInterpolator easeInOutInterpolator = new MyInterpolator(
		new Path(){{moveTo(0, 0); cubicTo(.42f, 0, .58f, 1, 1, 1);}}
	);
	// ease in-out interpolator
	public static float getPositionWithEaseInOutInterpolation(float position) {
		return easeInOutInterpolator.getInterpolation(position);
	}

	// interpolator sampling a Path into lookup tables
	private static class MyInterpolator {
		// padding between x positions
		private static final float PRECISION = 0.002f;
		private final float[] mX; // x values run from 0 to 1
		private final float[] mY; // y values can be larger than 1
		// constructor
		public MyInterpolator(Path path) {
			PathMeasure pm = new PathMeasure(path, false); // path forward direction
			// calculate number of array elements
			float length = pm.getLength();
			// One sample per 0.002 of path length plus the end point. A curve from (0,0) to (1,1)
			// is at least about 1.414 long, so it yields at least about 708 samples.
			int numPoints = (int)(length / PRECISION) + 1;
			// initialize arrays
			mX = new float[numPoints];
			mY = new float[numPoints];
			float[] position = new float[2]; // x,y coordinates
			int i=0;
			for (i=0; i < numPoints; i++) {
				// Samples are spaced evenly by arc length, not by x, so the x steps vary along the
				// curve.
				float distance = (i * length) / (numPoints - 1);
				pm.getPosTan(distance, position, null);
				mX[i] = position[0]; // x value along path
				mY[i] = position[1]; // y value along path
			}
		}

		/**
		 * Inputs at or below 0 return 0 and inputs at or above 1 return 1. The binary search needs
		 * mX to be non-decreasing along the path.
		 */
		public float getInterpolation(float input) {
			if (input <= 0) return 0;
			if (input >= 1) return 1;
			// find index and offset of closest known position
			int index0 = 0;
			int index1 = mX.length - 1;
			while (index1 - index0 > 1) {
				int middle = (index0 + index1) / 2;
				if (input < mX[middle]) index1 = middle;
				else index0 = middle;
			}
			float x0 = mX[index0];
			float x1 = mX[index1];
			// Two samples with the same x would divide by zero, so the lower sample's y is
			// returned instead.
			if (x1 - x0 == 0) return mY[index0];
			float x = (input - x0) / (x1 - x0);
			float y0 = mY[index0];
			float y1 = mY[index1];
			return y0 + x * (y1 - y0);
		}
	}
}
