// Stand-in for the ad SDK's ad loader. The real library is not available here and no ad network is
// reachable, so this never has an ad: every load reports failure, and the splash flow just moves on.
package com.nlbn.ads.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nlbn.ads.banner.BannerPlugin;
import com.nlbn.ads.callback.InterCallback;
import com.nlbn.ads.callback.NativeCallback;

import java.util.List;

public class Admob {

    /**
     * Error code reported for every request, since no ad network can be reached.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private static Admob instance;

    private Admob() {
    }

    public static synchronized Admob getInstance() {
        if (instance == null) {
            instance = new Admob();
        }
        return instance;
    }

    private static LoadAdError noAdError() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad available");
    }

    /**
     * Never hands an interstitial to onInterstitialLoad; reports the failure right away.
     */
    public void loadInterAds(Context context, String adUnitId, InterCallback callback) {
        callback.onAdFailedToLoad(noAdError());
    }

    /**
     * Reports the failure right away.
     */
    public void loadNativeAd(Context context, String adUnitId, NativeCallback callback) {
        callback.onAdFailedToLoad();
    }

    /**
     * Reports the failure right away, once for the whole list of ad unit ids.
     */
    public void loadNativeAdFloor(Context context, List<String> adUnitIds, NativeCallback callback) {
        callback.onAdFailedToLoad();
    }

    /**
     * With no ad (always the case here) reports onAdFailedToLoad, so the caller's failure path
     * runs. An ad handed in anyway is treated as shown and closed.
     */
    public void showInterAds(Activity activity, InterstitialAd ad, InterCallback callback) {
        if (ad == null) {
            callback.onAdFailedToLoad(noAdError());
        } else {
            callback.onAdClosed();
        }
    }

    /**
     * Ends the splash ad flow: onNextAction is called exactly once, posted to the main looper
     * rather than called from here.
     */
    public void loadSplashInterAds2(Context context, String adUnitId, long timeout, InterCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onNextAction);
    }

    /**
     * No splash ad was loaded, so there is nothing to show and no next action to start.
     */
    public void onCheckShowSplashWhenFail(Activity activity, InterCallback callback, long delay) {
    }

    /**
     * No loading dialog is ever shown, so there is nothing to dismiss.
     */
    public void dismissLoadingDialog() {
    }

    /**
     * No banner loads, so the banner slot is left empty.
     */
    public void loadBannerPlugin(Activity activity, ViewGroup banner, ViewGroup shimmer, BannerPlugin.Config config) {
        if (banner != null) {
            banner.removeAllViews();
        }
    }

    /**
     * Never reached, since no native ad is ever loaded.
     */
    public void pushAdsToViewCustom(NativeAd nativeAd, NativeAdView adView) {
    }
}
