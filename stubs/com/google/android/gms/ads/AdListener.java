// Stand-in for the Mobile Ads SDK (not served here): no ad server is reached.
package com.google.android.gms.ads;

/**
 * Empty here; the SDK's AdListener declares callbacks such as onAdLoaded to override.
 */
public abstract class AdListener {
}
