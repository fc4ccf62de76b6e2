/*
 * Stand-in for Google's AdRequest (an ad service, not rebuilt): a request that no ad service
 * receives.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
