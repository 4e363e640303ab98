// Stand-in for the ad SDK's banner plugin types. The real library is not available here; this only
// holds the configuration the app fills in before calling Admob.loadBannerPlugin, which loads no
// banner.
package com.nlbn.ads.banner;

public class BannerPlugin {

    /**
     * Banner settings passed to Admob.loadBannerPlugin.
     */
    public static class Config {
        public String defaultAdUnitId;
        public BannerType defaultBannerType;
    }

    public enum BannerType {
        Adaptive
    }
}
