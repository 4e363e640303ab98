/*
 * Application entry point that keeps the application context in a static field. At process start
 * it sets up app-open ads, turns off their resume behaviour for Splash, and initializes AppsFlyer
 * from a string resource.
 */
package com.draletro.flashlight.flashalert;

import android.content.Context;

import androidx.annotation.NonNull;

import com.draletro.flashlight.flashalert.adopenapp.AppOpenManager2;
import com.nlbn.ads.util.AdsApplication;
import com.nlbn.ads.util.AppsFlyer;

import java.util.List;

public class MyApplication extends AdsApplication {
    private static Context context;

    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        AppOpenManager2.getInstance().init(this, this, this.getString(R.string.app_open_on_resume));

        // Excludes Splash from the resume behaviour set up on the line above.
        AppOpenManager2.getInstance().disableAppResumeWithActivity(Splash.class);
        AppsFlyer.getInstance().initAppFlyer(this, getString(R.string.app_flyer), true);
    }


    public boolean enableAdsResume() {
        return false;
    }

    public List<String> getListTestDeviceId() {
        return null;
    }

    /**
     * Holds a value only after onCreate has run; before that it returns null.
     */
    public static Context getAppContext() {
        return MyApplication.context;
    }

    public String getResumeAdId() {
        return "";
    }


    @Override
    public Boolean buildDebug() {
        return false;
    }

    /**
     * Reads "counts" from the private "data" preferences and returns 1 when it was never stored.
     */
    public static int getCountOpenApp(@NonNull Context context) {
        return context.getSharedPreferences("data", MODE_PRIVATE)
                .getInt("counts", 1);
    }
}
