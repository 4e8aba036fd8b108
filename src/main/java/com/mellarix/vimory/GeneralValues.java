package com.mellarix.vimory;

public class GeneralValues {

    /**
     * One message is shown per video rendering, in turn.
     */
    public static final String[] VIDEO_RENDERING_MESSAGES = {
            "Your memory is being made, please wait",
            "Good things take a little time",
            "Adding the finishing touches",
            "Keep the app open until the video is ready",
            "Almost there, your video is on its way"
    };
}
