/*
 * Holds typed references to a frame layout, a ContentLoadingProgressBar and a TextView, located
 * once in the constructor by mapping view ids to slots in an array; no data is bound into them.
 * The constructor fills the fields, then invalidateAll marks the binding dirty and asks for a
 * rebind. executeBindings only reads and clears that flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.user.R;

public class AddProgressBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ContentLoadingProgressBar progressBar;
    @NonNull
    public final TextView tvAdd;

    /**
     * Starts at -1 so the binding counts as pending from construction; invalidateAll sets it to 1
     * and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.tv_add, 1);
        // The progress bar's id comes from com.business.chat.R and the text's from
        // com.business.user.R; a key that matches no view under the root leaves that slot, and its
        // field, null.
        viewsWithIds.put(com.business.chat.R.id.progressbar, 2);
    }

    public AddProgressBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                3,                  // numBindings
                includes,
                viewsWithIds);

        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        progressBar = (ContentLoadingProgressBar) bindings[2];
        tvAdd = (TextView) bindings[1];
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
