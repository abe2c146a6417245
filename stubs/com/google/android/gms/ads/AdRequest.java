// Stand-in for the Mobile Ads SDK (not served here): no ad server is reached.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        /**
         * Ignores the id and returns the builder; the SDK's builder records the test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
