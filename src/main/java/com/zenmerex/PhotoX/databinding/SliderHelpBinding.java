/*
 * Finds the views of a RelativeLayout screen that has no includes: a SlideImageLayout, a
 * BugFixedViewPager and two FrameLayouts. The FrameLayout with id btn_back is exposed as
 * sliderBack and the other as helpView. mapBindings returns five slots, with the root at 0 and the
 * others at 1 to 4 in the order sViewsWithIds lists them. Nothing is bound from data, so
 * executeBindings only resets the dirty flag that invalidateAll set and hasPendingBindings reads.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.slideImage.SlideImageLayout;
import com.zenmerex.PhotoX.base.view.BugFixedViewPager;

public class SliderHelpBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slider_layout, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.flayout_help_view, 4);
    }

    @NonNull
    public final FrameLayout sliderBack;
    @NonNull
    public final FrameLayout helpView;
    @NonNull
    private final RelativeLayout container;
    @NonNull
    public final SlideImageLayout sliderLayout;
    @NonNull
    public final BugFixedViewPager viewPager;
    private long mDirtyFlags = -1L;

    public SliderHelpBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] os = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
        // Assignment order does not matter, because each field takes the slot its id was given;
        // for example, flayout_help_view went to 4 and is read on the next line.
        this.sliderBack = (FrameLayout) os[3];
        this.helpView = (FrameLayout) os[4];
        this.container = (RelativeLayout) os[0];
        // The root keeps no plain tag after this, and setRootTag below then records this binding
        // on it.
        this.container.setTag(null);
        this.sliderLayout = (SlideImageLayout) os[1];
        this.viewPager = (BugFixedViewPager) os[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
