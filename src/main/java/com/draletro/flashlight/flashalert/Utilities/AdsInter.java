package com.draletro.flashlight.flashalert.Utilities;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Holds the interstitial shared between screens. It is static, so it outlives the activity that
 * loaded it; null means none is cached.
 */
public class AdsInter {
    public static InterstitialAd inter_item;
}
