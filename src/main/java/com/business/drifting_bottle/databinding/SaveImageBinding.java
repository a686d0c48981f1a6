/*
 * Caches the single save-image text view and its LinearLayout root. The dirty flag exists only so
 * the binding can report and clear a pending rebind.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class SaveImageBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // The only mapped id, so the array below needs two slots: the root at 0 and the text at 1.
        viewIdMap.put(R.id.tv_save_img, 1);
    }

    // Views
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView saveImgText;

    /**
     * Replaced by 1 in the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;

    public SaveImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 2, includes, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's marker tag after lookup.
        this.rootLayout.setTag(null);
        this.saveImgText = (TextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        // Requests a pass whose executeBindings only clears the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a rebind is still pending.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            pendingFlags = this.dirtyFlags;
            // Clear dirty flags
            this.dirtyFlags = 0;
        }
    }
}
