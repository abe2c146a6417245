// Stand-in for the Mobile Ads SDK (not served here): no ad server is reached.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing here; the SDK's initialize starts the ads SDK.
     */
    public static void initialize(Context context) {
    }
}
