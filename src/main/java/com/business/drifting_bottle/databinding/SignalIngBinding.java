/*
 * Binds the signal-in-progress layout: a FrameLayout root containing a FrameLayout with a circular
 * image and a loading progress bar. Each view is found once in the constructor and kept as a final
 * field. No expressions are bound, so the flag methods only track a pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class SignalIngBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All ones until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout signalLayout;
    @NonNull
    public final CircleImageView signalImage;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final ContentLoadingProgressBar progressBar;

    static {
        // Maps three ids to slots 1 to 3; slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flayout_signal_ing, 1);
        sViewsWithIds.put(R.id.iv_signal_ing, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }

    public SignalIngBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.signalLayout = (FrameLayout) bindings[1];
        this.signalImage = (CircleImageView) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's layout tag after it has been used to find the root.
        this.rootLayout.setTag(null);
        // Read from slot 3, the slot paired with R.id.progressBar above.
        this.progressBar = (ContentLoadingProgressBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because nothing in this layout is bound.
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
            // Takes and clears the flags under the lock; there is nothing else to apply.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
