// Stand-in for the Mobile Ads SDK (not served here): no ad server is reached.
// Holds an ad view's unit id, listener and sizes.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class na {
    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes;

    public String e() {
        return adUnitId;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener b() {
        return adListener;
    }

    public void a(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize c() {
        return adSizes == null || adSizes.length == 0 ? null : adSizes[0];
    }
}
