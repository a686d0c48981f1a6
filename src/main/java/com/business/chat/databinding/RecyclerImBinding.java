/*
 * Wraps a frame layout that contains a single RecyclerView and exposes that list as a typed field.
 * mapBindings fills two slots, the root and recycler_im, and the constructor casts them, clears
 * the root's inflation tag and attaches the binding. The flag methods only track a pending rebind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.business.chat.R;

public class RecyclerImBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // One child id at slot 1; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_im, 1);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final RecyclerView messageRecycler;
    // Standard Constructor
    public RecyclerImBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root plus the one mapped list.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the inflation tag on the root after mapping; the root field stays private.
        this.rootLayout.setTag(null);
        this.messageRecycler = (android.support.v7.widget.RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single bit, then schedules the rebind outside the lock.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings has cleared the bit.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long pendingFlags = dirtyFlags;
            // Resetting the flags is all that happens, since nothing is bound.
            dirtyFlags = 0L;
        }
    }
}
