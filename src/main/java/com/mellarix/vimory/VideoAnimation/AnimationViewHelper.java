package com.mellarix.vimory.VideoAnimation;

import android.graphics.Point;
import android.graphics.PointF;

import com.mellarix.vimory.Helper.TwoValues;
import com.mellarix.vimory.Memory.MemoryCategory;

import java.util.ArrayList;
import java.util.List;

public class AnimationViewHelper {


    // returns the allowed speed range (x is min speed, y is max speed) for the category's duration limits
    public static PointF getAnimationSpeedBound(AnimationModel animation, int totalFramesToAction, MemoryCategory mCategory) {


        PointF animationMinMaxDuration = mCategory.getMinMaxDuration();
        float minDuration = animationMinMaxDuration.x;
        float maxDuration = animationMinMaxDuration.y;

        // Speed multiplies every segment time, so duration grows linearly with speed. Dividing the
        // category limits by the speed-1 duration gives the speed limits: 10 s at speed 1 with
        // limits 6 to 15 s gives 0.6 to 1.5.
        float durationWithOneSpeed = getTotalAnimationDuration(animation,totalFramesToAction,1);

        float maxSpeed = 2;
        maxSpeed = Math.min(maxSpeed, maxDuration / durationWithOneSpeed);
        float minSpeed = 0.5f;
        minSpeed = Math.max(minSpeed, minDuration / durationWithOneSpeed);
        // If the category minimum needs more speed than its maximum allows, the range collapses to
        // maxSpeed instead of inverting.
        minSpeed = Math.min(minSpeed, maxSpeed);

        return new PointF(minSpeed, maxSpeed);

    }

    // returns total duration of animation
    public static float getTotalAnimationDuration(AnimationModel animation, int totalFramesToAction, float speed) {

        // A single frame gets a fixed 6.8 s whatever the speed or animation list.
        if(totalFramesToAction == 1){
            // if it is to be used only once
            return  6.8f;
        }

        // get the total duration
        return getTotalAnimationDuration(getAnimationTimeList(animation,totalFramesToAction,speed));

    }


    // returns total duration of animation
    public static float getTotalAnimationDuration(List<PointF> animationTimeList) {

        float totalDuration = 0;
        for (int i = 0; i < animationTimeList.size(); i ++) {
            // Each entry counts both its action and its stationary seconds.
            totalDuration += animationTimeList.get(i).x + animationTimeList.get(i).y;
        }
        return totalDuration;
    }

    // this one returns list of PointFs (x is action, y is stationary) with animation's evaluated time
    public static List<PointF> getAnimationTimeList(AnimationModel animation, int totalFramesToAction, float speed) {

        List<TwoValues> list = animation.getAnimationList();

        // evaluate the time of each frame, cycling through the animation list
        List<PointF> listOfTimes = new ArrayList<>();

        int j = 0;
        // One entry per frame, reusing the animation list in order. An empty animation list gives
        // an empty result and so zero duration.
        for (int i = 0; i < totalFramesToAction && j < list.size(); i++) {

            // The pair values are truncated to int before the time lookup.
            listOfTimes.add(getAnimationTime((int) list.get(j).val1, (int) list.get(j).val2, totalFramesToAction, speed));

            j++;
            if (j == list.size()) j = 0;
        }


        return listOfTimes;
    }


    // this gets the frame list out of time list
    public static List<Point> getAnimationFrameList(List<PointF> animationTimeList, float frameRate) {

        List<Point> frameList = new ArrayList<>();
        for (int i = 0; i < animationTimeList.size(); i++) {
            PointF point = animationTimeList.get(i);

            // Each segment is truncated on its own, so the frame total can fall short of duration
            // times frame rate: 1.12 s at 30 fps gives 33 frames, not 33.6.
            frameList.add(new Point(
                     (int)(point.x * frameRate),
                     (int)(point.y * frameRate)
            ));
        }
        return frameList;
    }


    // returns total frames of animation
    public static int getTotalAnimationFrames(List<Point> frameList) {

        int totalFrames = 0;
        for(int i = 0; i < frameList.size(); i++) {
            Point point = frameList.get(i);
            totalFrames += point.x + point.y;
        }

        return totalFrames;
    }

    private static PointF getAnimationTime(int an, int sub_an, int totalFramesToActCount, float speed) {


        // apply stationary state factor
        float stationary_state_decrement = (totalFramesToActCount - 2) * 0.2f;
        // More frames shorten every segment: 12 frames gives 1 - 2.0/28 ≈ 0.93. The factor is 1 at
        // 2 frames, 0 at 142, and negative above that.
        float duration_factor = 1 - stationary_state_decrement/28f;

        PointF sec = getAnimationTime(an, sub_an);

        return new PointF(
                sec.x * duration_factor * speed,
                sec.y * duration_factor * speed
        ) ;
    }


    private static PointF getAnimationTime(int an, int sub_an) {
        // The 1.2 s stationary value survives only in cases that leave arr[1] alone. The default
        // branch replaces it with 0.8.
        float[] arr = {1.4f,1.2f}; // :.x is the number of seconds in action state,
        // :.y is the number of seconds in stationary state

        switch (an) {
            case 17:
                arr[0] = 1.2f;
                arr[1] = 1.0f;
                break;
            case 25:
                arr[0] = 1.2f;
                arr[1] = 1.0f;
                break;

            case 21:
                arr[0] = 1.2f;
                break;
            case 32:
                arr[0] = 1.0f;
                arr[1] = 1.4f;
                break;
            case 27:
                arr[0] = 1.0f;
                arr[1] = 1.4f;
                break;
            case 26:
                arr[0] = 1.0f;
                arr[1] = 1.4f;
                break;
            case 28:
                arr[0] = 1.2f;
                break;
            case 29:
                arr[0] = 1.2f;
                break;
            case 30:
                arr[0] = 1.2f;
                break;

            case 31:
                arr[0] = 1.2f;
                break;
            default:
                arr[1] = 0.8f;
        }
        return new PointF(arr[0],arr[1]);
    }
}
