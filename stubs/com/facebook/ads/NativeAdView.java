// Stand-in for the Facebook Audience Network SDK: nothing loads, nothing is sent.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    /** No ad is ever loaded, so there is no view. */
    public static View render(Context context, NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        return null;
    }
}
