// Stand-in for the ad SDK's native ad callback. The real library is not available here, so this
// only gives the app something to override; Admob's stand-in only ever calls onAdFailedToLoad.
package com.nlbn.ads.callback;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives the outcome of a native ad load. Every method does nothing by default.
 */
public class NativeCallback {

    public void onAdFailedToLoad() {
    }

    public void onNativeAdLoaded(NativeAd nativeAd) {
    }
}
