/*
 * Binds a dialog layout made of a FrameLayout root with a close icon and a confirm text, each
 * looked up once by id. Both ids come from the R class imported above, not this package's own. The
 * flag methods only track a single pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class SureDialogBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All ones until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final TextView sureText;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.tv_sure, 2);
    }

    public SureDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 the close icon, and 2 the confirm text.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.closeImage = (ImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's layout tag once it has been used.
        this.rootLayout.setTag(null);
        this.sureText = (TextView) bindings[2];
        setRootTag(root);
        // Ensures a first pass runs, which clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the bit.
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so hasPendingBindings then returns false.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
