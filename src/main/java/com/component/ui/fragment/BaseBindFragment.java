package com.component.ui.fragment;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binding is set only when getLayoutId() is non-zero. With 0 it stays null and the fragment has no
 * view, as a plain Fragment's.
 */
public abstract class BaseBindFragment<D extends ViewDataBinding> extends BaseFragment {

    protected D binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View root = inflater.inflate(layoutId, container, false);
            binding = DataBindingUtil.bind(root);
            return root;
        }

        return null;
    }

    @Override
    public void initViews() {

    }
}
