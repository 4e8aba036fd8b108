/*
 * Holds one slideshow's settings: ids and sub-ids for transition, particle, frame, filter and
 * music, an optional device music Uri, a motion flag, speed and frame texts.
 */
package com.mellarix.vimory.VideoAnimation;

import android.net.Uri;

import com.mellarix.vimory.Helper.TwoValues;

import java.util.ArrayList;
import java.util.List;

public class AnimationModel {
    public String[] extraFrameTexts;
    public int animationId = 0;
    public int animationSubId = 0;
    public int particleId = 0;
    public int particleSubId = 0;
    public int frameId = 0;
    public int frameSubId = 0;
    public int filterId = 0;
    public int filterSubId = 0;
    public int musicId = 0;
    public int musicSubId = 0;
    public Uri deviceMusicUri;
    public boolean motion = true;
    public float speed = 1f;
    public final List<TwoValues> animationList = new ArrayList<>();

    /**
     * When the explicit list is empty, returns a new one-entry list built from animationId and
     * animationSubId; the field itself stays empty.
     */
    public List<TwoValues> getAnimationList() {
        if (animationList.size() == 0) {
            List<TwoValues> animationList = new ArrayList<>();
            animationList.add(new TwoValues(animationId, animationSubId));
            return animationList;
        }
        return animationList;
    }

    /**
     * True for a nonzero music or particle id, or when motion is on.
     */
    public boolean isAnimatableForSinglePhoto() {
        return musicId != 0 || particleId != 0 || motion;
    }
}
