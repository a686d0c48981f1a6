/*
 * Binds an invitation input layout whose root is an UpDownBaseView holding an EditText and a
 * FrameLayout. The constructor maps the view tree once and keeps each view as a final public
 * field. From then on, invalidateAll, hasPendingBindings and executeBindings only move a dirty
 * flag between 0x1 and zero, which they guard with the instance lock.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class InviteEditBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * All-ones at creation, so the binding counts as pending; invalidateAll in the constructor
     * narrows it to 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.EditText editText;
    @NonNull
    public final android.widget.FrameLayout inviteFrame;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView upDownView;

    public InviteEditBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, editText at 1 and inviteFrame at 2; a different view type in
        // any slot throws ClassCastException on the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.editText = (android.widget.EditText) bindings[1];
        this.inviteFrame = (android.widget.FrameLayout) bindings[2];
        this.upDownView = (com.component.ui.weights.UpDownBaseView) bindings[0];
        // The root was found by its tag, which is cleared once the view is held so that setRootTag
        // can attach this binding.
        this.upDownView.setTag(null);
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
            // Zeroing under the lock means a later hasPendingBindings call sees no pending work
            // until invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // Maps the edit field to slot 1 and the invite frame to slot 2, matching the indices read
        // in the constructor.
        sViewsWithIds.put(R.id.edit_text, 1);
        sViewsWithIds.put(R.id.flayout_invite, 2);
        viewsWithIds = sViewsWithIds;
    }
}
