// Stand-in for the Facebook Audience Network SDK: nothing loads, nothing is sent.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
