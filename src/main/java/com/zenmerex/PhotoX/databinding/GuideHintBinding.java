/*
 * Holds the views of a guide hint overlay: a root FrameLayout and two TextViews, one for a touch
 * hint and one for a long-click hint. The constructor finds them once and caches them. After that,
 * the class only tracks whether a rebind is pending, using a long flag that it sets, reports and
 * clears under the instance lock.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class GuideHintBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Initial value -1L makes hasPendingBindings true even before invalidateAll runs; the
     * constructor then sets it to 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final android.widget.TextView longClickText;

    @NonNull
    public final android.widget.TextView touchText;

    public GuideHintBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, slot 1 the touch hint and slot 2 the long-click hint, following the
        // numbers in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's tag has served its lookup purpose and is cleared before setRootTag attaches
        // this binding.
        this.rootLayout.setTag(null);
        this.longClickText = (android.widget.TextView) bindings[2];
        this.touchText = (android.widget.TextView) bindings[1];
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
            // Clearing here pairs with the locked write in invalidateAll, so no invalidation is
            // lost between the read and the reset.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // The touch hint takes slot 1 and the long-click hint takes slot 2; the constructor reads
        // them in that order.
        sViewsWithIds.put(R.id.tv_guide_touch, 1);
        sViewsWithIds.put(R.id.tv_guide_long_click, 2);
        viewsWithIds = sViewsWithIds;
    }
}
