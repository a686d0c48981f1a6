/*
 * Holds a typed reference to one FrameLayout inside a root FrameLayout, found through its id at
 * slot 1 of a two-slot array while slot 0 is the root; no data is bound. The constructor ends with
 * invalidateAll, which raises the dirty flag and requests a rebind, and executeBindings only
 * clears it.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.business.user.R;

public class ClickAreaBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final FrameLayout flayoutClick;
    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Nonzero means bindings are pending: -1 at start, 1 after invalidateAll, 0 after
     * executeBindings.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.flayout_click, 1);
    }

    public ClickAreaBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        // Two slots: index 0 for the root, index 1 for flayout_click; the count must stay above
        // the highest index put in viewsWithIds.
        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                2,                  // numBindings
                includes,
                viewsWithIds);

        flayoutClick = (FrameLayout) bindings[1];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }
}
