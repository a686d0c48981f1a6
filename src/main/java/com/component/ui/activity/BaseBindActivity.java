package com.component.ui.activity;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 利用DataBinding库代替传统的findViewById方法
 */
public abstract class BaseBindActivity<D extends ViewDataBinding> extends com.component.ui.activity.BaseActivity {

    protected D binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is bound right after super.onCreate, before subclass setup in initData.
        initBinding(savedInstanceState);
        onReady();
    }

    /**
     * Called once onCreate has bound the layout (or, for a screen that inflates it later, started
     * to).
     */
    protected void onReady() {
    }

    public void initBinding(Bundle ber) {
        try {
            int layoutId = getLayoutId(ber);
            // A layout id of 0 skips inflation and leaves binding null.
            if (layoutId != 0) {
                View rootView = LayoutInflater.from(this).inflate(layoutId, null);
                binding = DataBindingUtil.bind(rootView);
                setContentView(rootView);
            }
        } catch (Exception e) {
            // Failures are printed and rethrown, so initData never runs after a failed inflation or bind.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        initData(ber);
    }

    protected abstract int getLayoutId(Bundle ber);

    protected abstract void initData(Bundle ber);


}
