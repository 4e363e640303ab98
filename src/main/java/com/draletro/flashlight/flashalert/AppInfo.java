/*
 * Plain data holder with no constructor arguments, filled through setters, so every field is null
 * or false until it is set. lock has a setter but no getter in this class.
 */
package com.draletro.flashlight.flashalert;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the app list; lock is whether its notifications flash.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private Drawable appIcon;
    /**
     * False by default, so a new entry counts as not flashing until setLock(true).
     */
    private boolean lock;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
