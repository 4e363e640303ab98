// Stand-in for the ad SDK's base Application. The real library is not available here; this only
// declares what the app's Application subclass overrides and starts no ad service.
package com.nlbn.ads.util;

import android.app.Application;

import java.util.List;

public abstract class AdsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public abstract boolean enableAdsResume();

    public abstract List<String> getListTestDeviceId();

    public abstract String getResumeAdId();

    public abstract Boolean buildDebug();
}
