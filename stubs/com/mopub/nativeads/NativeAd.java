// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.nativeads;

public class NativeAd {
}
