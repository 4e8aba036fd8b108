/*
 * Decodes bitmaps from resources, assets and files, and transforms them by subsampling, EXIF
 * orientation correction, center cropping, resizing, flipping, masking and background fill.
 * Instance methods share one BitmapFactory.Options object. Methods that change its sample size or
 * bounds-only flag reset them afterwards, so every decode starts as full-size ARGB_8888. Decoding
 * from a path first measures the image, picks a power-of-two sample size, decodes it, and then
 * rotates or mirrors it according to its EXIF tag. Helpers can return either a new bitmap or the
 * input itself, so callers compare references before recycling an intermediate.
 */
package com.mellarix.vimory.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class BitmapOperation {

	public BitmapOperation(Context context) {
		this.context = context;
		bitmapFactOptions = new BitmapFactory.Options();
		bitmapFactOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// inScaled is false, so resources decode at their stored pixel size without density
		// scaling.
		bitmapFactOptions.inScaled = false;
		bitmapFactOptions.inSampleSize = 1;
		bitmapFactOptions.inJustDecodeBounds = false;
		bitmapFactOptions.inDither = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			bitmapFactOptions.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
		}
	}
	
	private Context context;
	private BitmapFactory.Options bitmapFactOptions;

	public Bitmap getBitmapFromResource(int resourceId) {
		return getBitmapFromResource(resourceId, -1, -1);
	}

	public Bitmap getBitmapFromResource(int resourceId, int reqWidth, int reqHeight) {
		// A sample size is applied only when both requested sizes are positive; the overloads
		// passing -1 decode at full size.
		if (reqWidth > 0 && reqHeight > 0) {
			bitmapFactOptions.inSampleSize = getInSampleSize(null, resourceId, reqWidth, reqHeight);
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, bitmapFactOptions);
		// Reset so the next decode through the shared options is not subsampled.
		bitmapFactOptions.inSampleSize = 1;
		return bitmap;
	}

	public Bitmap getBitmapFromAsset(String assetName) {
		InputStream is = null;
		Bitmap bitmap = null;

		try {
			is = context.getAssets().open(assetName);
			bitmap = BitmapFactory.decodeStream(is, null, bitmapFactOptions);
		} catch (IOException e) {
			// the asset could not be opened; null is returned
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public Bitmap getBitmapFromPath(String path) {
		return getBitmapFromPath(path, -1, -1);
	}

	public Bitmap getBitmapFromPath(String path, int reqWidth, int reqHeight) {
		return getBitmapFromPath(path, reqWidth, reqHeight, true);
	}

	public Bitmap getBitmapFromPath(String path, int reqWidth, int reqHeight, boolean fixOrientation) {
		if (reqWidth > 0 && reqHeight > 0) {
			bitmapFactOptions.inSampleSize = getInSampleSize(path, null, reqWidth, reqHeight);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapFactOptions);
		Bitmap fixed;
		bitmapFactOptions.inSampleSize = 1;

		if (fixOrientation) {
			fixed = getBitmapFixingExifOrientation(path, bitmap);
			// Recycled only when correction produced a new bitmap; recycling a returned input
			// would destroy the result.
			if (bitmap != fixed) {
				bitmap.recycle();
			}
		} else {
			fixed = bitmap;
		}
		return fixed;
	}

	public Bitmap getCenterCroppedBitmapFromPath(String path,int targetSize) {
		// Example: a 4000 x 3000 image with target 500 decodes with sample size 4 to 1000 x 750,
		// is cropped to 750 x 750, and is then scaled to 500 x 500.
		Bitmap scaled = getBitmapFromPath(path,targetSize,targetSize);
		Bitmap cc = getCenterCroppedBitmap(scaled);
		if (scaled != cc) {
			scaled.recycle();
		}
		Bitmap ccs = Bitmap.createScaledBitmap(cc,targetSize,targetSize,true);
		if (cc != ccs) {
			cc.recycle();
		}
		return ccs;
	}

	public Bitmap getCenterCroppedBitmapFromPathWithBackgroundColor(String path,int targetSize,int bgColor) {
		Bitmap scaled = getCenterCroppedBitmapFromPath(path,targetSize);
		Bitmap wbg = getBitmapWithBackgroundColor(scaled,bgColor);
		// For a transparent color the same bitmap comes back, so it is not recycled.
		if (scaled != wbg) {
			scaled.recycle();
		}
		return wbg;
	}

	public int getInSampleSize(String path,Integer resId,int reqWidth,int reqHeight){
		Size size = getImageSize(path,resId);

		// Calculate inSampleSize
		return getInSampleSize(size.getWidth(),size.getHeight(),reqWidth,reqHeight);
	}

	public Size getImageSize(String path) {
		return getImageSize(path,null);
	}

	public Size getImageSize(String path,Integer resId) {
		// A bounds-only decode fills outWidth and outHeight without allocating pixels. A null path
		// means resId is decoded instead.
		bitmapFactOptions.inJustDecodeBounds = true;
		if (path != null) {
			BitmapFactory.decodeFile(path,bitmapFactOptions);
		} else {
			BitmapFactory.decodeResource(context.getResources(),resId,bitmapFactOptions);
		}
		bitmapFactOptions.inJustDecodeBounds = false;

		int imageWidth = bitmapFactOptions.outWidth;
		int imageHeight = bitmapFactOptions.outHeight;

		return new Size(imageWidth,imageHeight);
	}

	private int getInSampleSize(int imageWidth, int imageHeight, int reqWidth, int reqHeight) {
		// Calculate inSampleSize
		int inSampleSize = 1;

		// Example: 4000 x 3000 with 500 x 500 requested gives halves of 2000 x 1500. The loop
		// doubles to 2 and then 4, and stops when 1500 / 4 = 375 falls below 500, so both decoded
		// sides stay at or above the request.
		if (imageHeight > reqHeight || imageWidth > reqWidth) {

			final int halfHeight = imageHeight / 2;
			final int halfWidth = imageWidth / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static Bitmap getBitmapFixingExifOrientation(String path, Bitmap bitmap) {
		Bitmap result = bitmap;
		try {
			int orientation = getExifOrientation(path);

			// getExifOrientation returns 0, which is ORIENTATION_UNDEFINED, when the file cannot
			// be read, so an unreadable file leaves the bitmap unchanged.
			if (orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL)
				return result;

			Matrix m = getMatrixForExifOrientation(orientation);

			try {
				// If memory runs out, the method keeps and returns the input bitmap.
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static Matrix getMatrixForExifOrientation(int orientation) {
		Matrix m = new Matrix();

		// createBitmap moves the transformed image back to the origin, so matrices about (0,0) are
		// enough. Transpose and transverse combine a quarter turn with a mirror, and unknown
		// values keep the identity matrix.
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				m.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				m.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				m.setScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				m.setRotate(90);
				m.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				m.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				m.setRotate(-90);
				m.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				m.setRotate(-90);
				break;
			default:
				break;
		}

		return m;
	}

	public static int getExifOrientation(String path) {
		int res = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			// A file without an orientation tag reports NORMAL.
			res = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			// do nothing
		}
		return res;
	}

	public static Bitmap createResizedBitmap(Bitmap bitmap, int newSize) {
		int newHeight = newSize;
		int newWidth = newSize;
		// The longer side becomes newSize and the aspect ratio is kept. Example: 3000 x 2000 with
		// 1000 gives 1000 x 667.
		if (bitmap.getWidth() == bitmap.getHeight()) {
			newHeight = newSize;
			newWidth = newSize;
		} else {
			if (bitmap.getHeight() > bitmap.getWidth()) {
				newHeight = newSize;
				newWidth = Math.round(newSize * ((float) bitmap.getWidth() / bitmap.getHeight()));
			} else {
				newWidth = newSize;
				newHeight = Math.round(newSize * ((float) bitmap.getHeight() / bitmap.getWidth()));
			}
		}

		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static Bitmap getCenterCroppedBitmap(Bitmap original) {
		return getCenterCroppedBitmap(original,-1);
	}

	public static Bitmap getCenterCroppedBitmap(Bitmap original, int newSize) {
		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();

		int x = 0;
		int y = 0;

		int targetWidth;
		int targetHeight;

		// Crops the centered square on the shorter side. Example: 1200 x 800 gives x = 200 and an
		// 800 x 800 crop.
		if (originalWidth > originalHeight) {
			x = (int) (originalWidth / 2f - originalHeight / 2f);
			targetWidth = originalHeight;
			targetHeight = originalHeight;
		} else if (originalWidth < originalHeight) {
			y = (int) (originalHeight / 2f - originalWidth / 2f);
			targetWidth = originalWidth;
			targetHeight = originalWidth;
		} else {
			targetWidth = originalWidth;
			targetHeight = originalHeight;
		}

		Bitmap cropped = Bitmap.createBitmap(original, x, y, targetWidth, targetHeight);
		// The crop is always square, so a newSize of zero or less returns it without scaling.
		if (newSize <= 0) {
			if (cropped.getWidth() != cropped.getHeight()) {
				newSize = cropped.getWidth();
			} else {
				newSize = -1;
			}
		}

		if (newSize > 0) {
			Bitmap scaled = Bitmap.createScaledBitmap(cropped, newSize, newSize, true);
			// Never recycles the caller's bitmap, since createBitmap can return the original when
			// the crop covers all of it.
			if (cropped != scaled && cropped != original) {
				cropped.recycle();
			}
			return scaled;
		}
		return cropped;
	}

	public static Bitmap getFlippedBitmap(Bitmap src, String type) {
		Matrix matrix = new Matrix();
		// The 180 degree turn followed by one mirror gives a left-right mirror for "x" and a
		// top-bottom mirror for "y". Any other type leaves the image turned 180 degrees.
		matrix.postRotate(180);
		if (type.equals("x")) {
			matrix.postScale(1, -1, src.getWidth() / 2, src.getHeight() / 2);
		} else if (type.equals("y")) {
			matrix.postScale(-1, 1, src.getWidth() / 2, src.getHeight() / 2);
		}

		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	public static Bitmap getMaskedBitmap(Bitmap sourceBitmap, Bitmap maskBitmap) {
		return getMaskedBitmap(sourceBitmap,maskBitmap,0);
	}

	public static Bitmap getMaskedBitmap(Bitmap sourceBitmap, Bitmap maskBitmap, float rotation) {
		Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(result);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		canvas.save();
		canvas.rotate(rotation,canvas.getWidth()/2f,canvas.getHeight()/2f);
		// DST_IN keeps the drawn source only where the mask has alpha. The mask is stretched over
		// the whole result and rotated about its center, and restore removes that rotation
		// afterwards.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(maskBitmap, new Rect(0,0,maskBitmap.getWidth(),maskBitmap.getHeight()), new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
		canvas.restore();

		return result;
	}

	public static Bitmap getBitmapWithBackgroundColor(Bitmap original, int bgColor) {

		// Returns the same object rather than a copy, which callers check before recycling.
		if (bgColor == Color.TRANSPARENT) {
			return original;
		}

		Bitmap newBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(bgColor);

		// The original is drawn over the filled color, so its transparent areas show bgColor.
		canvas.drawBitmap(original, 0, 0, null);
		return newBitmap;
	}
}
