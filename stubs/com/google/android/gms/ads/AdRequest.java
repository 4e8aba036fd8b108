// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here): no ad is ever
// delivered, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
