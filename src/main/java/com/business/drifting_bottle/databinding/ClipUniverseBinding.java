/*
 * Holds direct references to a FrameLayout root, a ClipToCircleView and two inner FrameLayouts,
 * with no includes and no bound expressions. The constructor finds all four views in one
 * mapBindings pass and calls invalidateAll, which sets the single dirty bit and schedules a
 * rebind. executeBindings only clears that bit, so after the first pass hasPendingBindings returns
 * false until invalidateAll runs again.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.ClipToCircleView;

public class ClipUniverseBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Each id's view lands at the given index of the mapBindings array: clip_view at 1, the
        // background at 2 and the child root at 3, with the root at 0, four slots in all. The
        // background id comes from another module's R class.
        viewsWithIds.put(R.id.clip_view, 1);
        viewsWithIds.put(com.business.user.R.id.flayout_universe_bg, 2);
        viewsWithIds.put(R.id.flayout_child_root, 3);
    }
    // views
    @NonNull
    public final ClipToCircleView clipView;
    @NonNull
    public final FrameLayout childRoot;
    @NonNull
    public final FrameLayout universeBg;
    @NonNull
    private final FrameLayout root;

    private long dirtyFlags = -1;

    public ClipUniverseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // No local fields, so the flag that invalidateAll sets is bit 0 (0x1).
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.clipView = (ClipToCircleView) bindings[1];
        this.childRoot = (FrameLayout) bindings[3];
        this.universeBg = (FrameLayout) bindings[2];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);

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
        // Reading and clearing happen under the same lock that invalidateAll takes, so an
        // invalidation that arrives after the reset stays pending.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
