// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    /**
     * The renderer is dropped, while MoPub's MoPubNative keeps it to build the views of loaded
     * ads.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    /** Never loads: the listener hears the failure, on the main thread. */
    public void makeRequest(RequestParameters requestParameters) {
        final MoPubNativeNetworkListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNativeFail(NativeErrorCode.CONNECTION_ERROR);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
