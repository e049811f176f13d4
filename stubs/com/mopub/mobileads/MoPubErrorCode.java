// Stand-in for the MoPub SDK: nothing loads, nothing is sent.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_CONNECTION
}
