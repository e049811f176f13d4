// Stand-in for the Facebook Audience Network SDK: nothing loads, nothing is sent.
package com.facebook.ads;

public class NativeAd implements Ad {
    public boolean isAdLoaded() {
        return false;
    }
}
