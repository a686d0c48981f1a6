/*
 * Finds a FrameLayout root, a recycler view, an inner bar frame and a left icon once, at
 * construction, and holds them in final fields; no variables or expressions are bound. mapBindings
 * returns a four-slot array with the root at 0 and the rest at the slots sViewsWithIds assigns, so
 * each cast below must match the view type at that id. The dirty flag starts as -1, with every bit
 * set. invalidateAll resets it, hasPendingBindings reads it and executeBindings zeroes it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmerex.PhotoX.R;

public class BarRootRecyclerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview, 1);
        sViewsWithIds.put(R.id.flayout_bar_root, 2);
        sViewsWithIds.put(R.id.bar_iv_left_icon, 3);
    }

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final FrameLayout barRoot;
    @NonNull
    private final FrameLayout container;
    @NonNull
    public final RecyclerView recyclerView;
    private long mDirtyFlags = -1L;

    public BarRootRecyclerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] os = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.leftIcon = (ImageView) os[3];
        this.barRoot = (FrameLayout) os[2];
        this.container = (FrameLayout) os[0];
        // Clears the plain tag the root carried for mapBindings; setRootTag then stores this
        // binding on the same view under its own key.
        this.container.setTag(null);
        this.recyclerView = (RecyclerView) os[1];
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
