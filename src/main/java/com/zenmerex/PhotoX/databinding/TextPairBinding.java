/*
 * Binds a layout made of a RelativeLayout root and two TextViews exposed as content1 and content2.
 * The constructor finds the three views once. After that, the class only tracks a pending-rebind
 * flag: it is set by invalidateAll, read by hasPendingBindings and cleared by executeBindings,
 * each under the instance lock.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class TextPairBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Starts all-ones, so the binding is pending until the first executeBindings; the constructor
     * sets it to 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView content1;
    @NonNull
    public final android.widget.TextView content2;

    public TextPairBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, found by its tag, and the two TextViews at 1 and 2 by ID.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // rootLayout is private, so callers reach the root only through the view passed to the
        // constructor.
        this.rootLayout.setTag(null);
        this.content1 = (android.widget.TextView) bindings[1];
        this.content2 = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and clearing in one locked block keeps a concurrent invalidateAll from being
            // dropped.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // content1 takes slot 1 and content2 takes slot 2, matching the indices the constructor
        // casts.
        sViewsWithIds.put(R.id.tv_content1, 1);
        sViewsWithIds.put(R.id.tv_content2, 2);
        viewsWithIds = sViewsWithIds;
    }
}
