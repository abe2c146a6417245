// Stand-in for the Mobile Ads SDK (not served here): no ad server is reached.
// Writes the SDK's messages to the log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class t6 {
    private t6() {
    }

    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
