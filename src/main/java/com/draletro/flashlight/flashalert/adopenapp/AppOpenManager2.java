package com.draletro.flashlight.flashalert.adopenapp;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the app-open (resume) ad settings: the ad unit id and the activities over which no resume
 * ad may show. No ad network is reachable, so it shows no ad and makes no ad call.
 */
public class AppOpenManager2 {
    private static AppOpenManager2 instance;

    private final Set<Class<?>> disabledActivities = new HashSet<>();
    private String adUnitId;

    private AppOpenManager2() {
    }

    public static synchronized AppOpenManager2 getInstance() {
        if (instance == null) {
            instance = new AppOpenManager2();
        }
        return instance;
    }

    /**
     * Keeps the ad unit id.
     */
    public void init(Application application, Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * No resume ad may show over this activity until enableAppResumeWithActivity is called for it.
     */
    public void disableAppResumeWithActivity(Class<?> activityClass) {
        disabledActivities.add(activityClass);
    }

    public void enableAppResumeWithActivity(Class<?> activityClass) {
        disabledActivities.remove(activityClass);
    }
}
