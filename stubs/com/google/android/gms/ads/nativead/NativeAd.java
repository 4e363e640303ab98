// Stand-in for the ad SDK's native ad type. The real library is not available here; the Admob
// stand-in never creates one, so this only gives the app's callbacks their parameter type.
package com.google.android.gms.ads.nativead;

public class NativeAd {
}
