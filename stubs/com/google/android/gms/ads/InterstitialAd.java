// Stand-in for the Mobile Ads SDK (not served here): no ad server is reached.
// A loaded request counts as filled; show() uses the ad up and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Ready at once, even with no ad unit id; the SDK loads asynchronously, reports through a
     * listener and throws if no unit id was set.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
