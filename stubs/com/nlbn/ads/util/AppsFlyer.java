// Stand-in for the ad SDK's attribution service wrapper. The real library is not available here,
// so initialising it does nothing.
package com.nlbn.ads.util;

import android.content.Context;

public class AppsFlyer {

    private static AppsFlyer instance;

    private AppsFlyer() {
    }

    public static synchronized AppsFlyer getInstance() {
        if (instance == null) {
            instance = new AppsFlyer();
        }
        return instance;
    }

    /**
     * No-op.
     */
    public void initAppFlyer(Context context, String key, boolean enableDebugLog) {
    }
}
