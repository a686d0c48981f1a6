/*
 * Base class for pages that inflate a layout inside an AppCompatActivity and expose it through a
 * data binding; subclasses supply the layout id and a render step.
 */
package com.business.drifting_bottle.signal;

import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ActivityBindingPage<D extends ViewDataBinding> {
    protected AppCompatActivity activity;
    protected D binding;
    protected View rootView;

    abstract int getLayoutId();

    abstract void render(String str);

    public ActivityBindingPage(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
        // This runs from the constructor before subclass fields are initialised, so getLayoutId
        // must not read them; a result of 0 leaves rootView and binding null.
        if (getLayoutId() != 0) {
            this.rootView = LayoutInflater.from(appCompatActivity).inflate(getLayoutId(), null);
            this.binding = android.databinding.DataBindingUtil.bind(this.rootView);
        }
    }

    public View getRootView() {
        return this.rootView;
    }
}
