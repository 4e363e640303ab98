// Stand-in for the ad SDK's interstitial callback. The real library is not available here, so this
// only gives the app something to override; Admob's stand-in calls the failure and next-action
// methods, never onInterstitialLoad.
package com.nlbn.ads.callback;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Receives the outcome of an interstitial load or show. Every method does nothing by default.
 */
public class InterCallback {

    public void onInterstitialLoad(InterstitialAd interstitialAd) {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /**
     * Called when the splash ad flow has ended and the app should move on.
     */
    public void onNextAction() {
    }
}
