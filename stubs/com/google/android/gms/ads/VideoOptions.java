// Stand-in for Google Mobile Ads' VideoOptions (not served by any registry here): no ad is ever
// delivered, so the options are not kept.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
