/*
 * Describes one template's content: its title, image names, animation model, filter list for
 * repeated copies of one photo, and playback speed.
 */
package com.mellarix.vimory.Template;

import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.VideoAnimation.AnimationModel;

import java.util.ArrayList;
import java.util.List;

public class TemplateContent {

	public String title;

	public String[] imageNames;

	public int multipleInstancesOfSinglePhoto;

	public AnimationModel anim;

	public List<TwoValues> multipleFilterList;

	private float speed;

	public TemplateContent() {
		multipleFilterList = new ArrayList<>();

		anim = new AnimationModel();

		speed = 1;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		// The animation model stores the reciprocal, so speed 2 gives anim.speed 0.5; a speed of 0
		// gives Infinity.
		anim.speed = 1 / speed;
	}

	public float getSpeed() {
		return speed;
	}
	
	public boolean isMultipleFiltersType() {
		return (multipleInstancesOfSinglePhoto > 1) && (multipleFilterList.size() > 1);
	}
}
