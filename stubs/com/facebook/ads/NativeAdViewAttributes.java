// Stand-in for the Facebook Audience Network SDK: nothing loads, nothing is sent.
package com.facebook.ads;

public class NativeAdViewAttributes {
    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }
}
