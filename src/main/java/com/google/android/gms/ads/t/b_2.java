/*
 * Declares an interface with one String-returning and one int-returning method.
 */
package com.google.android.gms.ads.t;

public interface b_2 {
    public String m();

    public int n();
}
