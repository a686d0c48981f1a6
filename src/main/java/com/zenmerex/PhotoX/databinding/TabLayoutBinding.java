/*
 * Finds a LinearLayout root with an included base_bar, an EnhanceTabLayout and a ViewPager, which
 * callers reach through tabLayout and tabPager. mapBindings fills four slots: the root at 0, the
 * bar binding at 1, the tab layout at 2 and the pager at 3. The bar is contained in this binding.
 * Each lifecycle override handles this binding's dirty flag first and then forwards to the bar, so
 * a rebind covers both.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.component.ui.weights.EnhanceTabLayout;
import com.zenmerex.PhotoX.R;

public class TabLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Size 4 covers slots 0 to 3. setIncludes puts the base_bar include under the root and its
        // binding at slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.enhance_tablayout, 2);
        sViewsWithIds.put(R.id.tab_viewpager, 3);
    }

    @Nullable
    public final BaseBarBinding titleBar;
    @NonNull
    public final EnhanceTabLayout tabLayout;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final ViewPager tabPager;
    private long mDirtyFlags = -1L;

    public TabLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 1);
        final Object[] os = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.titleBar = (BaseBarBinding) os[1];
        setContainedBinding(titleBar);
        this.tabLayout = (EnhanceTabLayout) os[2];
        this.container = (LinearLayout) os[0];
        this.container.setTag(null);
        this.tabPager = (ViewPager) os[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value means pending work; after this call hasPendingBindings returns
            // true until executeBindings writes 0.
            mDirtyFlags = 2;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The local flag is cleared first and then the bar executes, so both parts have run their
        // bindings when this returns.
        executeBindingsOn(titleBar);
    }

}
