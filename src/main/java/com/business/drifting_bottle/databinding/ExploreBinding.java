/*
 * Binds the explore screen: a FrameLayout root holding a clip-to-circle view that contains an
 * included success layout, plus a drag view and a point container. The included layout has its own
 * ExploreSucMatchBinding, registered as contained. invalidateAll, hasPendingBindings and
 * executeBindings each handle this binding's flag first and then pass to that child.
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
import com.business.drifting_bottle.weight.DragToCircleView;

public class ExploreBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    public final ClipToCircleView clipView;
    @NonNull
    public final DragToCircleView dragView;
    @NonNull
    public final FrameLayout pointLayout;
    @Nullable
    public final ExploreSucMatchBinding exploreLayout;
    @NonNull
    private final FrameLayout rootLayout;


    static {
        // Five slots: 0 is the root, 1 the clip view, 2 the included binding, 3 the drag view, and
        // 4 the point layout.
        sIncludes = new IncludedLayouts(5);
        // The first argument is 1, not 0, because the include lives inside the clip view in slot
        // 1. Its binding goes to slot 2 and is inflated from layout_explore_suc.
        sIncludes.setIncludes(
                1
                , new String[]{"layout_explore_suc"}
                , new int[]{2}
                , new int[]{R.layout.layout_explore_suc});
        // The clip view is not in this map; mapBindings finds it through its layout tag, as the
        // parent of the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drag_to_clircle_view, 3);
        sViewsWithIds.put(R.id.flayout_point, 4);
    }

    public ExploreBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Fills the five slots listed above; a changed slot number in the static block must be
        // matched in these casts.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.clipView = (ClipToCircleView) bindings[1];
        // Clears the clip view's layout tag now that it has been located, as is done for the root
        // below.
        this.clipView.setTag(null);
        this.dragView = (DragToCircleView) bindings[3];
        this.pointLayout = (FrameLayout) bindings[4];
        // Slot 2 holds a child binding rather than a view.
        this.exploreLayout = (ExploreSucMatchBinding) bindings[2];
        // Links the included binding to this one as its container.
        setContainedBinding(this.exploreLayout);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, then invalidates the included layout too, so one full rebind
            // covers both.
            this.mDirtyFlags = 0x2L;
        }
        this.exploreLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding's flags are set or the included layout still has unapplied
        // changes.
        if (this.exploreLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs the included layout's pending bindings within this pass; the outer layout binds
        // nothing itself.
        executeBindingsOn(this.exploreLayout);
    }
}
