/*
 * Declares eight void methods: six take no arguments, one takes an int and one takes a b_2.
 */
package com.google.android.gms.ads.t;

public interface d_2 {
    public void A();

    public void C();

    public void E();

    public void F();

    public void a(int value);

    public void a(b_2 item);

    public void s();

    public void t();
}
