// Stand-in for the ad SDK's interstitial ad type. The real library is not available here; the
// Admob stand-in never creates one, so this only lets the app hold and pass the (null) reference.
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
