package androidx.databinding;

import android.view.View;

import com.draletro.flashlight.flashalert.R;
import com.draletro.flashlight.flashalert.databinding.ActivityTutorialBinding;

/**
 * Written as the Android Gradle plugin would generate it: DataBindingUtil finds the app's data
 * binding layouts through this mapper. activity_tutorial is the only one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_tutorial) {
            return new ActivityTutorialBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_tutorial_0".equals(tag) ? R.layout.activity_tutorial : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
