// Stand-in for the Vungle SDK: nothing loads, nothing is sent.
package com.vungle.warren;

import android.view.View;

public class VungleNativeAd {
    public View renderNativeView() {
        return null;
    }

    public void finishDisplayingAd() {
    }
}
