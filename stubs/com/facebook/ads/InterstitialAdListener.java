// Stand-in for the Audience Network SDK (com.facebook.ads): not the real ad service.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
