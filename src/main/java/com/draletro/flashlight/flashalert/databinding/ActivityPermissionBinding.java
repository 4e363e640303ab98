/*
 * Inflates activity_permission without a parent and looks up the manage-calls row, its switch, the
 * scroll view and the go text by id under the LinearLayout root.
 */
package com.draletro.flashlight.flashalert.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.draletro.flashlight.flashalert.R;

/**
 * View binding of activity_permission, written as the Android Gradle plugin would generate it.
 */
public final class ActivityPermissionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout btnManageCalls;
    public final ScrollView scrollView;
    public final SwitchCompat swManageCalls;
    public final TextView txtGo;

    private ActivityPermissionBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id that is not in the layout, so a missing view shows
        // up only when a caller uses the field.
        btnManageCalls = rootView.findViewById(R.id.btn_manage_calls);
        scrollView = rootView.findViewById(R.id.scroll_view);
        swManageCalls = rootView.findViewById(R.id.sw_manage_calls);
        txtGo = rootView.findViewById(R.id.txt_go);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityPermissionBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_permission, null, false);
        // Throws ClassCastException unless the layout's root is a LinearLayout.
        return new ActivityPermissionBinding((LinearLayout) root);
    }
}
