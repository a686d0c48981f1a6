/*
 * Binds the scanning screen: a LinearLayout root holding a scanning container with an animation
 * image and a hint text, plus a RecyclerView. mapBindings fills a 5-slot array, with the root in
 * slot 0, found by tag, and the id-mapped views in slots 1 to 4, and the constructor casts each
 * slot into a field. No values are bound, so the flag methods only set, test and clear a pending
 * refresh.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class ScanningBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView scanAnimView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout scanningContainer;
    @NonNull
    public final TextView scanHintText;

    static {
        sIncludes = null;
        // Slots 1 to 4 follow this put order; the array size of 5 passed to mapBindings must stay
        // one above the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_scanning_container, 1);
        sViewsWithIds.put(R.id.iv_scan_anim_view, 2);
        sViewsWithIds.put(R.id.tv_scan_hint, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    /**
     * Stays at -1 until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ScanningBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.scanAnimView = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root is located by its tag, which is cleared once it has been mapped.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.scanningContainer = (RelativeLayout) bindings[1];
        this.scanHintText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so this write cannot interleave with executeBindings reading and clearing the
        // flags.
        synchronized(this) {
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
        long dirtyFlags;
        synchronized(this) {
            // Swapping the flags to zero under the lock keeps a concurrent invalidation for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
