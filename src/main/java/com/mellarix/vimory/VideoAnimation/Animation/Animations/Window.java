/*
 * Builds a reveal transition over a base bitmap. setReset must run first: it adds a full-size
 * image view for the base bitmap, then three clipping frames, each holding the reflection bitmap
 * at alpha 0.4, 0.7 and 1. Each perform call resizes every frame to a centred strip whose width
 * comes from getValue between 0 and the container width, with the three layers on staggered
 * starts. It then hands on to BaseAnimation.
 */
package com.mellarix.vimory.VideoAnimation.Animation.Animations;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

public class Window extends BaseAnimation {

	ImageView lowerImageView;
	int numberOfUpperViews=3;
	FrameLayout[] upperViews;
	ImageView[] upperImageViews;
	
	
	public Window(AnimationLayerFrameLayout animationsContainer, int startFrame, int endFrame) {
		super(animationsContainer, startFrame, endFrame);
	
	}

	@Override
	public void setReset(Bitmap bitmapToBeAnimated, Bitmap reflectionBitmap, int durationOfThisAnimationInMilis) {
		super.setReset(bitmapToBeAnimated, reflectionBitmap, durationOfThisAnimationInMilis);
		
		//initiate 
		lowerImageView=new ImageView(context);
		animationsContainer.addView(lowerImageView);
		lowerImageView.setImageBitmap(bitmapToBeAnimated);
		
		upperViews=new FrameLayout[numberOfUpperViews];
		upperImageViews=new ImageView[numberOfUpperViews];
		
		// Frames are added after the lower view and in index order, so the opaque third layer is
		// drawn above the two translucent ones.
		for (int i=0; i<numberOfUpperViews; i++) {
			upperViews[i]=new FrameLayout(context);
			animationsContainer.addView(upperViews[i]);
			upperImageViews[i]=new ImageView(context);
			upperViews[i].addView(upperImageViews[i]);
			// The inner image keeps the full container size so it can be shifted inside a frame
			// that is narrower than itself.
			setWidthHeight(upperImageViews[i], containerWidth, containerHeight);
			upperImageViews[i].setImageBitmap(reflectionBitmap);
			if (i==0) {
				upperImageViews[i].setAlpha(0.4f);
			}
			else if (i==1) {
				upperImageViews[i].setAlpha(0.7f);
			}
			else if (i==2) {
				upperImageViews[i].setAlpha(1f);
			}
		}
	}

	
	@Override
	public void perform(float currentFramePosition) {
		super.currentFramePosition=currentFramePosition;


		for (int i=0; i<numberOfUpperViews; i++) {
			float toggle=0f;
			
			if (i==0) {
				toggle=0f;
			}
			else if (i==1) {
				toggle=0.1f;
			}
			else if (i==2) {
				toggle=0.2f;
			}
			
			
			// Start offsets 0, 0.1 and 0.2 stagger the three layers, and each uses a range of 0.8
			// from its own offset.
			float differentPosition=getDifferentPosition(toggle,0.8f, currentFramePosition, "accdec");
			float width=getValue(0, containerWidth, differentPosition);
			float initialLeft=containerWidth/2f;
			float left=initialLeft-width/2f;
			float initialLeftUpper=containerWidth/2f;
			// leftUpper always equals -left, so the image stays at absolute x 0 while its clipping
			// frame widens around the centre. Example: a container 1000 wide and a width of 400
			// give left 300 and leftUpper -300.
			float leftUpper=(width/2f)-initialLeftUpper;
			setWidthHeight(upperViews[i], width, containerHeight);
			upperViews[i].setX(left);
			upperImageViews[i].setX(leftUpper);
		}
		
		super.perform(currentFramePosition);

	}
}
