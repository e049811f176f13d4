// Stand-in for an ad SDK's initialiser: nothing loads, nothing is sent.
package com.sdk.core;

import android.content.Context;

public class SdkInitializer {
    public static void initialize(Context context) {
    }
}
