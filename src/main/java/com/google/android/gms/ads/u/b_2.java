package com.google.android.gms.ads.u;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.na;
import com.google.android.gms.internal.ads.t6;

/**
 * A base class for an ad content view.
 */
public final class b_2 extends ViewGroup {
    /**
     * Every ad unit, listener and size accessor below delegates to this object.
     */
    private na delegate;

    protected b_2(){
      super(null);
    }

    /**
     * @return the ad unit ID of this view.
     */
    public final String getAdUnitId(){
      return delegate.e();
    }

    /**
     * Sets the ad unit ID of the view.
     */
    public final void setAdUnitId(String adUnitId){
      delegate.a(adUnitId);
    }

    /**
     * Sets the listener for ad-related events of this view.
     */
    public final void setAdListener(AdListener adListener){
      delegate.a(adListener);
    }

    /**
     * @return the listener for ad-related events of this view.
     */
    public final AdListener getAdListener(){
      return delegate.b();
    }

    /**
     * Sets the ad size of the view.
     */
    public final void setAdSize(AdSize adSize){
      // The single size is passed on as a one-element array.
      delegate.a(new AdSize[]{adSize});
    }

    /**
     * @return the ad size of this view.
     */
    public final AdSize getAdSize(){
      return delegate.c();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // We need to center the content view within the layout.
        View child = getChildAt(0);
        // Only the first child is positioned, so an absent or GONE child leaves nothing to lay
        // out.
        if (child == null || child.getVisibility() == GONE) {
            return;
        }
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // Centers the child, e.g. a 320-wide child in a 400-wide box gets left 40; a child wider
        // than the box gets a negative offset and overhangs both sides equally.
        int childLeft = (r - l - width) / 2;
        int childTop = (b - t - height) / 2;
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We need to measure the content view.
        int widthSize = 0;
        int heightSize = 0;
        View view = getChildAt(0);
        // With no visible child, the ad size's width and height are used, converted through the
        // view's Context.
        if (view == null || view.getVisibility() == GONE) {
            // If the child is GONE, we still need to respect the AdSize if we can.
            AdSize size = null;

            // A NullPointerException here is logged and both sizes stay 0 until the minimums
            // below.
            try {
                size = getAdSize();
            } catch (NullPointerException e) {
                // The ad size could not be determined; the view is sized without it below.
                t6.b("Unable to retrieve ad size.", e);
            }

            if (size != null) {
                Context context = getContext();
                widthSize = size.getWidthInPixels(context);
                heightSize = size.getHeightInPixels(context);
            }
        } else {
            // Respect the child's measurement.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            widthSize = view.getMeasuredWidth();
            heightSize = view.getMeasuredHeight();
        }
        // Floors both sizes, so a 0 from the fallback becomes the suggested minimum.
        widthSize = Math.max(widthSize, getSuggestedMinimumWidth());
        heightSize = Math.max(heightSize, getSuggestedMinimumHeight());

        // Reconcile our measurements with the measurement specs given to us.
        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec),
                             resolveSize(heightSize, heightMeasureSpec));
    }




}
