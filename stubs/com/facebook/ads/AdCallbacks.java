// Stand-in for the Facebook Audience Network SDK: nothing loads, nothing is sent.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports "no ad" to a listener on the main thread, as the SDK does when offline. */
final class AdCallbacks {
    private AdCallbacks() {
    }

    static void reportNoAd(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NETWORK_ERROR);
            }
        });
    }
}
