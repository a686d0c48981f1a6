/*
 * Data binding for a confirm dialog layout that exposes its title, content, confirm and cancel
 * text views and binds no variables. mapBindings returns five slots: slot 0 is the root
 * LinearLayout and slots 1 to 4 follow the ids registered in the static block. The dirty flag is
 * read and written under the object's lock, and executeBindings just resets it to 0.
 */
package com.component.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;

public class ConfirmDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps each view id to its slot: title 1, content 2, confirm 3, cancel 4. The array size 5
        // passed to mapBindings adds the root at slot 0.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_content, 2);
        sViewsWithIds.put(R.id.tv_confirm, 3);
        sViewsWithIds.put(R.id.tv_cancel, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    // views
    @NonNull
    public final TextView cancelTv;
    @NonNull
    public final TextView confirmTv;
    @NonNull
    public final TextView contentTv;
    @NonNull
    public final TextView titleTv;
    /**
     * All bits are set at first, so the binding counts as pending before invalidateAll() runs.
     */
    private long dirtyFlags = -1;

    public ConfirmDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);

        // Slot 0 holds the root layout, which mapBindings fills even though no id is registered
        // for it.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cancelTv = (TextView) bindings[4];
        this.confirmTv = (TextView) bindings[3];
        this.contentTv = (TextView) bindings[2];
        this.titleTv = (TextView) bindings[1];

        // The root tag is set after every view is read from the array and before the first
        // invalidate.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single dirty bit, so hasPendingBindings() reports pending work until executeBindings() clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending for any nonzero value, so both -1 and 1 count.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Nothing is bound from the read flags; resetting to 0 ends the pending state until
            // the next invalidateAll.
            this.dirtyFlags = 0;

        }
    }

}
