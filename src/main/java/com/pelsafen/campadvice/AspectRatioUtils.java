/*
 * Sets a view's layout width and height so their ratio matches a fixed constant while staying
 * inside the given maximum box.
 */
package com.pelsafen.campadvice;

import android.view.View;
import android.view.ViewGroup;

/**
 * A class holding utility methods used to maintain the golden ratio for views.
 */

public final class AspectRatioUtils {
    public static final void fitViewToRatio(View view, int maxWidth, int maxHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int fitWidth;
        // With maxHeight 1000 the fitted width is 618, so any wider maxWidth gives height 1000 and
        // width 618.
        if (maxWidth > (int)(maxHeight * 0.6180257510729614D)) {
            layoutParams.width = (int)(maxHeight * 0.6180257510729614D);
            layoutParams.height = maxHeight;
            view.setLayoutParams(layoutParams);
        } else {
            fitWidth = (int)(maxHeight * 0.6180257510729614D);
            // In the width-bound case, height becomes maxWidth divided by the constant; when
            // maxWidth equals the fitted width exactly, the params are left untouched.
            if (fitWidth > maxWidth) {
                layoutParams.height = (int)(maxWidth / 0.6180257510729614D);
                layoutParams.width = maxWidth;
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
