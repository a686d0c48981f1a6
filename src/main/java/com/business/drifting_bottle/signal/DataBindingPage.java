/*
 * Base class for explore pages driven by an ExploreHost, which supplies the activity and the mode
 * that subclasses branch on. The constructor inflates the subclass layout with no parent and binds
 * it; a layout id of 0 leaves rootView and binding null. Subclasses place their content with
 * applyTopMargin.
 */
package com.business.drifting_bottle.signal;

import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.component.util.UiUtils;

public abstract class DataBindingPage<D extends ViewDataBinding> {
    protected AppCompatActivity activity;
    protected D binding;
    protected ExploreHost host;
    protected View rootView;

    abstract int getLayoutId();

    abstract void render(String str);

    public DataBindingPage(ExploreHost exploreHost) {
        this.host = exploreHost;
        this.activity = exploreHost.getActivity();
        if (getLayoutId() != 0) {
            this.rootView = LayoutInflater.from(this.activity).inflate(getLayoutId(), null);
            this.binding = android.databinding.DataBindingUtil.bind(this.rootView);
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    protected void applyTopMargin(View view) {
        // The cast assumes the view's parent uses margin params. The top margin becomes half the
        // screen height, so a 1920 px tall screen gives 960.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = UiUtils.getScreenHeight() / 2;
        }
        view.setLayoutParams(layoutParams);
    }
}
