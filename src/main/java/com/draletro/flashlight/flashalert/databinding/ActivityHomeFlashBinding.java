/*
 * Inflates activity_home_flash without a parent and casts the root to DrawerLayout, which serves
 * as both rootView and drawerLayout. It looks up the navigation view and wraps the included app
 * bar in AppBarHomeFlashBinding.
 */
package com.draletro.flashlight.flashalert.databinding;

import android.view.LayoutInflater;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.draletro.flashlight.flashalert.R;
import com.google.android.material.navigation.NavigationView;

/**
 * View binding of activity_home_flash, written as the Android Gradle plugin would generate it.
 */
public final class ActivityHomeFlashBinding implements ViewBinding {
    private final DrawerLayout rootView;
    public final AppBarHomeFlashBinding appBarHomeFlash;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    private ActivityHomeFlashBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        // The included view must be a LinearLayout, because AppBarHomeFlashBinding.bind casts it
        // and throws ClassCastException otherwise.
        appBarHomeFlash = AppBarHomeFlashBinding.bind(rootView.findViewById(R.id.app_bar_home_flash));
        drawerLayout = rootView;
        navView = rootView.findViewById(R.id.nav_view);
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityHomeFlashBinding inflate(LayoutInflater inflater) {
        return new ActivityHomeFlashBinding((DrawerLayout) inflater.inflate(R.layout.activity_home_flash, null, false));
    }
}
