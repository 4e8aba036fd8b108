/*
 * A LottieDrawable subclass whose draw passes straight through to the parent drawing.
 */
package com.mellarix.vimory.VideoAnimation.Particle;

import android.graphics.Canvas;

import com.airbnb.lottie.LottieDrawable;

public class ParticleDrawable extends LottieDrawable {


    @Override
    public void draw(Canvas canvas) {




        super.draw(canvas);
    }
}
