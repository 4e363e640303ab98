// Stand-in for the ad SDK's consent helper. The real library and its consent form are not available
// here, so the consent state is a single boolean kept in a SharedPreferences file of its own.
package com.nlbn.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ConsentHelper {

    private static final String PREFS_NAME = "ads_consent";
    private static final String KEY_CAN_REQUEST_ADS = "can_request_ads";

    private final SharedPreferences preferences;

    /**
     * Run once consent has been handled.
     */
    public interface ConsentCallback {
        void onConsentDone();
    }

    private ConsentHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The state lives in the preferences, so each call may hand out a new helper.
     */
    public static ConsentHelper getInstance(Context context) {
        return new ConsentHelper(context);
    }

    /**
     * No consent form can be reached, so this acts as where no consent is required: it stores that
     * ads may be requested and runs the callback.
     */
    public void obtainConsentAndShow(Activity activity, ConsentCallback callback) {
        preferences.edit().putBoolean(KEY_CAN_REQUEST_ADS, true).apply();
        callback.onConsentDone();
    }

    /**
     * False until obtainConsentAndShow has run, and again after reset.
     */
    public boolean canRequestAds() {
        return preferences.getBoolean(KEY_CAN_REQUEST_ADS, false);
    }

    public boolean canLoadAndShowAds() {
        return canRequestAds();
    }

    /**
     * Clears the stored consent state.
     */
    public void reset() {
        preferences.edit().remove(KEY_CAN_REQUEST_ADS).apply();
    }
}
