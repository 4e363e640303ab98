/*
 * DataBinderMapperImpl builds this class for the activity_tutorial layout id. The constructor
 * passes the root to ViewDataBinding with zero observed fields and looks up nine views by id.
 * Every binding hook does nothing: setVariable and onFieldChange return false, executeBindings and
 * invalidateAll are empty, and hasPendingBindings is always false.
 */
package com.draletro.flashlight.flashalert.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.draletro.flashlight.flashalert.R;

/**
 * Data binding of activity_tutorial, written as the Android Gradle plugin would generate it; the
 * layout has no variables, so there is nothing to bind.
 */
public class ActivityTutorialBinding extends ViewDataBinding {
    public final FrameLayout frAds;
    public final LinearLayout lytContent;
    public final TextView tvContent;
    public final TextView tvNext;
    public final TextView tvTitle;
    public final ImageView view1;
    public final ImageView view2;
    public final ImageView view3;
    public final ViewPager2 viewPager2;

    public ActivityTutorialBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the number of observed local fields, which matches onFieldChange never
        // reacting.
        super(bindingComponent, root, 0);
        frAds = root.findViewById(R.id.fr_ads);
        lytContent = root.findViewById(R.id.lyt_content);
        tvContent = root.findViewById(R.id.tv_content);
        tvNext = root.findViewById(R.id.tv_next);
        tvTitle = root.findViewById(R.id.tv_title);
        view1 = root.findViewById(R.id.view1);
        view2 = root.findViewById(R.id.view2);
        view3 = root.findViewById(R.id.view3);
        viewPager2 = root.findViewById(R.id.view_pager2);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller that no variable with this id was applied.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }
}
