/*
 * Wraps an already inflated app_bar_home_flash view: bind casts it to LinearLayout, and the
 * constructor finds the five feature buttons, the ad container, the menu icon and the toolbar by
 * id. ActivityHomeFlashBinding creates it from its own root.
 */
package com.draletro.flashlight.flashalert.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.draletro.flashlight.flashalert.R;

/**
 * View binding of app_bar_home_flash, written as the Android Gradle plugin would generate it.
 */
public final class AppBarHomeFlashBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnCustomFlash;
    public final Button btnGuide;
    public final Button btnScreenLight;
    public final Button btnTextLight;
    public final Button btnTools;
    public final FrameLayout frAds;
    public final ImageView menu;
    public final Toolbar toolbar;

    private AppBarHomeFlashBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each view is searched for only under this root, so views outside the app bar stay null
        // here.
        btnCustomFlash = rootView.findViewById(R.id.btnCustomFlash);
        btnGuide = rootView.findViewById(R.id.btnGuide);
        btnScreenLight = rootView.findViewById(R.id.btnScreenLight);
        btnTextLight = rootView.findViewById(R.id.btnTextLight);
        btnTools = rootView.findViewById(R.id.btnTools);
        frAds = rootView.findViewById(R.id.fr_ads);
        menu = rootView.findViewById(R.id.menu);
        toolbar = rootView.findViewById(R.id.toolbar);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static AppBarHomeFlashBinding bind(View rootView) {
        // Throws ClassCastException unless the view is a LinearLayout, and a null view makes the
        // constructor throw NullPointerException.
        return new AppBarHomeFlashBinding((LinearLayout) rootView);
    }
}
