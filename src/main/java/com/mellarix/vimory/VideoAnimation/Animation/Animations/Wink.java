/*
 * Covers the base bitmap with a 4x4 grid of tiles, each showing its own cell of the reflection
 * bitmap, and blinks every tile on its own schedule. setReset must run first: it adds the full
 * base image, then sixteen tiles, each with a matrix that scales the reflection to the container
 * and shifts it to that tile's cell. Each perform call picks a hard-coded start for every tile,
 * finds the phase that tile is in, and sets its alpha through getDifferentPosition and getValue.
 * It then hands on to BaseAnimation.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Wink extends BaseAnimation {

	ImageView lowerImageView;
	int numberOfUpperViewsRow=4;
	int numberOfUpperViewsColumn=4;
	ImageView[][] upperImageViews;
	
	
	public Wink(AnimationLayerFrameLayout animationsContainer, int startFrame, int endFrame) {
		super(animationsContainer, startFrame, endFrame);
	
	}

	@Override
	public void setReset(Bitmap bitmapToBeAnimated, Bitmap reflectionBitmap, int durationOfThisAnimationInMilis) {
		super.setReset(bitmapToBeAnimated, reflectionBitmap, durationOfThisAnimationInMilis);
		
		//initiate 
		lowerImageView=new ImageView(context);
		animationsContainer.addView(lowerImageView);
		lowerImageView.setImageBitmap(bitmapToBeAnimated);
		
		
		upperImageViews=new ImageView[numberOfUpperViewsRow][numberOfUpperViewsColumn];
		// Integer division, so a container 800 wide gives tiles of 200. Tiles are square, so rows
		// are also 200 tall whatever the container height.
		int tileSize=containerWidth/4;
		for (int i=0; i<numberOfUpperViewsRow; i++) {
			for (int j=0; j<numberOfUpperViewsColumn; j++) {
				upperImageViews[i][j]=new ImageView(context);
				animationsContainer.addView(upperImageViews[i][j]);
				setWidthHeight(upperImageViews[i][j], tileSize, tileSize);
				upperImageViews[i][j].setX(j*tileSize);
				upperImageViews[i][j].setY(i*tileSize);
				
				//add matrix here
				Matrix imageMatrix=new Matrix();
				// Scaling maps the whole reflection onto the container, and the translation moves
				// the tile's cell to its origin. Example: with tileSize 200, tile row 1, column 2
				// sits at (400, 200) and shifts the image by (-400, -200).
				imageMatrix.postScale((float)containerWidth/(float)reflectionBitmap.getWidth(), (float)containerHeight/(float)reflectionBitmap.getHeight());
				imageMatrix.postTranslate(-(j*tileSize), -(i*tileSize));
				upperImageViews[i][j].setScaleType(ImageView.ScaleType.MATRIX);
				upperImageViews[i][j].setImageMatrix(imageMatrix);
				
				
				upperImageViews[i][j].setImageBitmap(reflectionBitmap);
				
			}
		}
		
	}

	
	@Override
	public void perform(float currentFramePosition) {
		super.currentFramePosition=currentFramePosition;
		
		for (int i=0; i<numberOfUpperViewsRow; i++) {
			for (int j=0; j<numberOfUpperViewsColumn; j++) {
				// This default is kept only by cells row 2 column 1 and row 3 column 2, which have
				// no branch of their own.
				float toggle=0.166f;
				
				
				if (i==0) {
					
					if (j==0) {
						toggle=0.6f;
					}
					else if (j==1) {
						toggle=0.466f;
					}
					else if (j==2) {
						toggle=0.433f;
					}
					else if (j==3) {
						toggle=0.233f;
					}
				}
				else if (i==1) {
					if (j==0) {
						toggle=0.366f;
					}
					else if (j==1) {
						toggle=0f;
					}
					else if (j==2) {
						toggle=0.1f;
					}
					else if (j==3) {
						toggle=0.5f;
					}
				}
				else if (i==2) {
					if (j==0) {
						toggle=0.333f;
					}
					else if (j==2) {
						toggle=0.333f;
					}
					else if (j==3) {
						toggle=0.066f;
					}
				}
				else if (i==3) {
					if (j==0) {
						toggle=0.266f;
					}
					else if (j==1) {
						toggle=0.466f;
					}
					else if (j==3) {
						toggle=0.633f;
					}
				}
				
				
				float transparentFrameRange=0.6978367f;
				float fadingInFrameRange=0.10467551f;
				float fadingOutFrameRange=0.17445917f;
				float transparentFrameRangeRest=0.2791347f;
				
				float differentPosition;
				float transparentStart, differentPositionRange, visibleStart, fadingOutEnd, startAlpha, endAlpha;
				
				
				// Each tile stays hidden, fades in over 0.10467551, fades out over 0.17445917,
				// then fades back in over 0.2791347, and its hidden phase scales with its start.
				// Example: start 0.6 gives transparentStart 0.41870202, visibleStart 0.52337753
				// and fadingOutEnd 0.6978367, while start 0 begins fading in at once.
				transparentStart=toggle*transparentFrameRange;
				visibleStart=transparentStart+fadingInFrameRange;
				fadingOutEnd=visibleStart+fadingOutFrameRange;
				
				if (currentFramePosition<=transparentStart) {
					startAlpha=0f;
					// Start and end alpha are both 0 here, so the tile stays hidden whatever
					// getDifferentPosition returns.
					endAlpha=0f;
					toggle=0;
					differentPositionRange=0f;
				}
				else if (currentFramePosition>transparentStart && currentFramePosition<=visibleStart) {
					startAlpha=0f;
					endAlpha=1f;
					// From here on, toggle is reused as the start of the current phase rather than
					// the tile's schedule value.
					toggle=transparentStart;
					differentPositionRange=fadingInFrameRange;
				}
				else if (currentFramePosition>visibleStart && currentFramePosition<=fadingOutEnd) {
					startAlpha=1f;
					endAlpha=0f;
					toggle=visibleStart;
					differentPositionRange=fadingOutFrameRange;
				}
				else {
					// fade back in over the remaining range
					startAlpha=0f;
					endAlpha=1f;
					toggle=fadingOutEnd;
					differentPositionRange=transparentFrameRangeRest;
				}
				
				differentPosition=getDifferentPosition(toggle,differentPositionRange, currentFramePosition, "accdec");
				float currentAlpha=getValue(startAlpha, endAlpha, differentPosition);
				upperImageViews[i][j].setAlpha(currentAlpha);
			}
		}
		
		super.perform(currentFramePosition);

	}
}
