// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    /** Nothing to set up offline; the listener is not called. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
    }
}
