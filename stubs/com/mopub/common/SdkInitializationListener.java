// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
