/*
 * Turns a list of category pairs into one transition object per slot, then hands those objects out
 * in order, one per bitmap change. The constructor builds the list once, and initialize rewinds
 * the counter. Each setReset takes the next object, wrapping back to the first after the last,
 * makes it current and lets it set up its views for the two bitmaps. perform forwards each frame
 * position to the current object, so it has no effect until a setReset has run on a non-empty
 * list.
 */
package com.mellarix.vimory.VideoAnimation.Animation;

import android.graphics.Bitmap;

import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Arrow;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.BaseAnimation;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Bloom;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Bubble;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Chroma;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Colors;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Curtain;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Devour;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Fade;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Flash;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Flip;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Grid;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Harmony;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Heart;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Holography;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Jigsaw;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Kernel;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Midst;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Move;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.NoAnimation;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Paint;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Pixel;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Rhyme;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Rotate;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Shutter;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Sideways;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Skew;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Slice;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Split;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Surge;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Twins;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Twist;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Wave;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Window;
import com.mellarix.vimory.VideoAnimation.Animation.Animations.Wink;
import com.mellarix.vimory.VideoAnimation.AnimationLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AnimationChooser {

	/**
	 * Built once by the constructor and never replaced; its order is the order in which setReset
	 * hands the objects out.
	 */
	private List<BaseAnimation> animations;
	/**
	 * Index of the object the next setReset will use; the wrap in setReset keeps it between 0 and
	 * size-1, and initialize sets it back to 0.
	 */
	private int animationCounter = 0;
	/**
	 * Stays null until the first setReset with a non-empty list.
	 */
	private BaseAnimation currentAnimation;

	/**
	 * categoryList must not be null because its size is read in the loop bound; val1 of each entry
	 * picks the class and val2 is passed on as the sub-category.
	 */
	public AnimationChooser(AnimationLayerFrameLayout animationsContainer,
							int bitmapsCount, List<TwoValues> categoryList) {
		animations = new ArrayList<BaseAnimation>();
		// Stops at whichever count is shorter: with bitmapsCount 5 and 3 entries only 3 objects
		// are built, and setReset then cycles 0, 1, 2, 0, 1 over the five changes.
		for (int i = 0; i < bitmapsCount && i < categoryList.size(); i++) {
			int category = (int) categoryList.get(i).val1;
			int subCategory = (int) categoryList.get(i).val2;
			BaseAnimation baseAnimation = null;
			// Categories 0 to 32 each map to one transition class; -5000000 and any unlisted value
			// fall through to NoAnimation, so baseAnimation is never null after the switch.
			switch (category) {
			case -5000000:
				baseAnimation = new NoAnimation(animationsContainer, category, subCategory);
				break;
			case 0:
				baseAnimation = new Fade(animationsContainer, category, subCategory);
				break;
			case 1:
				baseAnimation = new Move(animationsContainer, category, subCategory);
				break;
			case 2:
				baseAnimation = new Skew(animationsContainer, category, subCategory);
				break;
			case 3:
				baseAnimation = new Twist(animationsContainer, category, subCategory);
				break;
			case 4:
				baseAnimation = new Flip(animationsContainer, category, subCategory);
				break;
			case 5:
				baseAnimation = new Rotate(animationsContainer, category, subCategory);
				break;
			case 6:
				baseAnimation = new Colors(animationsContainer, category, subCategory);
				break;
			case 7:
				baseAnimation = new Heart(animationsContainer, category, subCategory);
				break;
			case 8:
				baseAnimation = new Twins(animationsContainer, category, subCategory);
				break;
			case 9:
				baseAnimation = new Midst(animationsContainer, category, subCategory);
				break;
			case 10:
				baseAnimation = new Wave(animationsContainer, category, subCategory);
				break;
			case 11:
				baseAnimation = new Arrow(animationsContainer, category, subCategory);
				break;
			case 12:
				baseAnimation = new Grid(animationsContainer, category, subCategory);
				break;
			case 13:
				baseAnimation = new Pixel(animationsContainer, category, subCategory);
				break;
			case 14:
				baseAnimation = new Flash(animationsContainer, category, subCategory);
				break;
			case 15:
				baseAnimation = new Slice(animationsContainer, category, subCategory);
				break;
			case 16:
				baseAnimation = new Shutter(animationsContainer, category, subCategory);
				break;
			case 17:
				baseAnimation = new Devour(animationsContainer, category, subCategory);
				break;
			case 18:
				baseAnimation = new Split(animationsContainer, category, subCategory);
				break;
			case 19:
				baseAnimation = new Jigsaw(animationsContainer, category, subCategory);
				break;
			case 20:
				baseAnimation = new Window(animationsContainer, category, subCategory);
				break;
			case 21:
				baseAnimation = new Wink(animationsContainer, category, subCategory);
				break;
			case 22:
				baseAnimation = new Harmony(animationsContainer, category, subCategory);
				break;
			case 23:
				baseAnimation = new Curtain(animationsContainer, category, subCategory);
				break;
			case 24:
				baseAnimation = new Holography(animationsContainer, category, subCategory);
				break;
			case 25:
				baseAnimation = new Surge(animationsContainer, category, subCategory);
				break;
			case 26:
				baseAnimation = new Paint(animationsContainer, category, subCategory);
				break;
			case 27:
				baseAnimation = new Sideways(animationsContainer, category, subCategory);
				break;
			case 28:
				baseAnimation = new Chroma(animationsContainer, category, subCategory);
				break;
			case 29:
				baseAnimation = new Kernel(animationsContainer, category, subCategory);
				break;
			case 30:
				baseAnimation = new Bubble(animationsContainer, category, subCategory);
				break;
			case 31:
				baseAnimation = new Bloom(animationsContainer, category, subCategory);
				break;
			case 32:
				baseAnimation = new Rhyme(animationsContainer, category, subCategory);
				break;
			default:
				baseAnimation = new NoAnimation(animationsContainer, category, subCategory);
				break;
			}
			// Each object gets the total bitmap count, not the number of objects built;
			// BaseAnimation.performMixing compares the bitmap index against this count.
			baseAnimation.setNumberOfBitmaps(bitmapsCount);
			animations.add(baseAnimation);
		}
	}

	/**
	 * Only the counter is rewound; currentAnimation keeps pointing at the last object used until
	 * the next setReset replaces it.
	 */
	public void initialize() {
		// preserve the order according to animation
		animationCounter = 0;
	}

	public void perform(float position) {
		// call this method to call the perform of each animation object
		if (currentAnimation != null) {
			currentAnimation.perform(position);
		}
	}

	/**
	 * With an empty list nothing happens and currentAnimation keeps its old value.
	 */
	public void setReset(Bitmap bmp1, Bitmap bmp2, int bitmapIndex) {
		// call this method to perform common animation task as well as to
		// regarding reset of list of animations
		if (animations != null && animations.size() > 0) {
			currentAnimation = animations.get(animationCounter);
			// Wrap example with three objects: counter 2 picks index 2, then becomes 3, which
			// equals the size, so it is reset to 0.
			animationCounter++;
			if (animationCounter == animations.size()) {
				animationCounter = 0;
			}
			// The object's setReset clears the container and adds its own views. If the wait-image
			// step ran first, its image would be removed again at once.
			currentAnimation.setReset(bmp1, bmp2, bitmapIndex);
			// The wait image showing bmp1 is added after the transition's views and stays until a
			// perform that reaches BaseAnimation.perform removes it.
			currentAnimation.addImageViewForWaitingConditionAfterReset(bmp1);
		}
	}

	/**
	 * May return null before the first setReset.
	 */
	public BaseAnimation getCurrentAnimation() {
		return currentAnimation;
	}
}
