/*
 * Holds the views of a two-line time and place layout: a root LinearLayout with a time TextView
 * and a local TextView. The constructor maps the view tree once and caches each view. From then
 * on, the overrides only run a dirty-flag cycle, where invalidateAll sets 0x1 and requests a
 * rebind, hasPendingBindings checks for non-zero, and executeBindings resets to zero.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class TimeLocalBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * All bits set at creation, so hasPendingBindings is true until a pass clears it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView localText;

    @NonNull
    public final android.widget.TextView timeText;

    public TimeLocalBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: root 0, timeText 1 and localText 2, following the static block's numbering.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root was found by its tag, which is cleared before setRootTag stores this binding on
        // it.
        this.rootLayout.setTag(null);
        this.localText = (android.widget.TextView) bindings[2];
        this.timeText = (android.widget.TextView) bindings[1];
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
            // Zeroed under the lock that invalidateAll also takes, so the two methods never
            // interleave on the flag.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // The time view takes slot 1 and the local view slot 2, which is why the constructor reads
        // localText from index 2.
        sViewsWithIds.put(R.id.tv_time, 1);
        sViewsWithIds.put(R.id.tv_local, 2);
        viewsWithIds = sViewsWithIds;
    }
}
