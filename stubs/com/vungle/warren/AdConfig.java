// Stand-in for the Vungle SDK: nothing loads, nothing is sent.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        VUNGLE_MREC
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setMuted(boolean muted) {
    }
}
