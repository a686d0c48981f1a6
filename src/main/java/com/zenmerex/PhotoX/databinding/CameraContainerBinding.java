/*
 * Holds the three views of a camera container layout so callers can reach them directly. The
 * constructor collects the views into slots with mapBindings, stores them in final fields and
 * calls invalidateAll. invalidateAll sets a dirty bit and asks for a rebind. executeBindings later
 * takes and clears that bit under the same lock that hasPendingBindings reads.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class CameraContainerBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final com.zenmerex.PhotoX.weights.DownDraggableLayout downDraggableLayout;
    @NonNull
    public final android.widget.FrameLayout frameCameraContainer;
    @NonNull
    public final android.widget.FrameLayout frameContainer;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public CameraContainerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, found by its tag. Slots 1 and 2 come from viewsWithIds. The slot
        // count of 3 has to cover the highest slot used, so adding a view means raising it.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.downDraggableLayout = (com.zenmerex.PhotoX.weights.DownDraggableLayout) bindings[0];
        // Only the root was matched by a binding tag, so only its tag is cleared. The two frames
        // were found by id and are left as they are.
        this.downDraggableLayout.setTag(null);
        this.frameCameraContainer = (android.widget.FrameLayout) bindings[1];
        this.frameContainer = (android.widget.FrameLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With zero observable fields passed to super, the invalidate-all bit is 0x1. It
                // replaces the all-ones start value, and any non-zero value keeps
                // hasPendingBindings true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under one lock, so an invalidateAll that lands after
            // this point sets the bit again instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        // Each key is a layout id and each value is the array slot the constructor casts from, so
        // keys and casts have to agree.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.frame_camera_container, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.frame_container, 2);
    }

}
