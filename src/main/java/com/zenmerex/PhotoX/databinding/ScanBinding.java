/*
 * Holds the three views of a scan layout: a root relative layout, an image and a start-scan text.
 * mapBindings fills three slots, the constructor casts them into fields, clears the root's tag and
 * calls invalidateAll. A single dirty bit is set by invalidateAll, read by hasPendingBindings and
 * cleared by executeBindings, each under a lock on the binding.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ScanBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final android.widget.ImageView imgView;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView startScanText;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public ScanBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, matched by tag. Slots 1 and 2 are the image and text from
        // viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.imgView = (android.widget.ImageView) bindings[1];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the tag-matched root has its tag cleared; the image and text were found by id.
        this.rootLayout.setTag(null);
        this.startScanText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No observable fields were passed to super, so 0x1 is the only bit in use.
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
            // The value is taken and zeroed under the lock, so an invalidateAll arriving
            // afterwards marks the binding dirty again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Image id to slot 1, text id to slot 2. The constructor casts depend on this mapping.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_img, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_start_scan, 2);
    }

}
