/*
 * Inflates activity_main without a parent and keeps the ScrollView root and the banner
 * FrameLayout, found by id.
 */
package com.draletro.flashlight.flashalert.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.draletro.flashlight.flashalert.R;

/**
 * View binding of activity_main, written as the Android Gradle plugin would generate it.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final ScrollView rootView;
    public final FrameLayout banner;

    private ActivityMainBinding(ScrollView rootView) {
        this.rootView = rootView;
        banner = rootView.findViewById(R.id.banner);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the layout's own root. The
        // cast requires it to be a ScrollView, and the caller attaches it, for example with
        // setContentView(getRoot()).
        return new ActivityMainBinding((ScrollView) inflater.inflate(R.layout.activity_main, null, false));
    }
}
