/*
 * Data binding for a button bar that only holds view references and binds no variables, so
 * executeBindings only clears the dirty state. mapBindings fills a three-slot array: slot 0 is the
 * root view, and slots 1 and 2 come from sViewsWithIds. invalidateAll and executeBindings both
 * change dirtyFlags under the object's lock, and hasPendingBindings reads it the same way.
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

import com.component.ui.R;
import com.component.ui.weights.UpDownBaseView;

public class ButtonBarBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The value is the slot index in the array mapBindings returns. The ids come from two R
        // classes.
        sViewsWithIds.put(R.id.llayout_btns, 1);
        sViewsWithIds.put(com.business.chat.R.id.tv_cancel, 2);
    }

    // views
    @NonNull
    public final LinearLayout llayoutBtns;
    @NonNull
    public final TextView cancelTv;
    @NonNull
    public final UpDownBaseView upDownBaseView;
    /**
     * -1 has every bit set, so the binding counts as pending from the start.
     */
    private long dirtyFlags = -1;

    public ButtonBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);

        this.llayoutBtns = (LinearLayout) bindings[1];
        this.cancelTv = (TextView) bindings[2];
        // The root sits at slot 0; its plain tag is cleared before setRootTag runs.
        this.upDownBaseView = (UpDownBaseView) bindings[0];
        this.upDownBaseView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks one dirty bit, which executeBindings() then resets to 0.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag means pending: -1 before the first invalidate, 1 after it, 0 once
            // executeBindings has run.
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
            // Clearing to 0 is the whole of the binding work; hasPendingBindings stays false until
            // invalidateAll sets the flag again.
            this.dirtyFlags = 0;

        }
    }

}
