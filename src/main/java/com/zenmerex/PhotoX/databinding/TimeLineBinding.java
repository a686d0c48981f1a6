/*
 * Binds a timeline layout. It exposes a header frame, a RecyclerView, a date scroll bar view and a
 * view found by an include id, all located in one walk of the tree. The include is mapped as a
 * plain View through the id table, not as a nested binding. Because of that, invalidateAll,
 * hasPendingBindings and executeBindings only manage this class's single dirty bit and never reach
 * into it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.DateScrollBarView;

public class TimeLineBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Typed as plain View and filled from slot 1 via sViewsWithIds, so no nested binding object
     * exists for it.
     */
    @Nullable
    public final View tiemLineInclude;
    @NonNull
    public final DateScrollBarView timeLineDsv2;
    @NonNull
    public final RecyclerView timeLineRl;
    @NonNull
    public final FrameLayout timeLineRootHeadFl;
    @NonNull
    public final ConstraintLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 come from these ids, and the root fills slot 0.
        sViewsWithIds.put(R.id.tiem_line_include, 1);
        sViewsWithIds.put(R.id.time_line_rl, 2);
        sViewsWithIds.put(R.id.time_line_dsv2, 3);
        sViewsWithIds.put(R.id.time_line_root_head_fl, 4);
    }

    /**
     * -1 means fully dirty until the first executeBindings pass.
     */
    private long mDirtyFlags = -1L;

    public TimeLineBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        super(bindingComponent, root, 0);
        // 5 slots: the root plus the four id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.tiemLineInclude = (View) bindings[1];
        this.timeLineDsv2 = (DateScrollBarView) bindings[3];
        this.timeLineRl = (RecyclerView) bindings[2];
        this.timeLineRootHeadFl = (FrameLayout) bindings[4];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's layout marker tag after mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the only bit used. Nothing else is invalidated, since no contained binding
                // exists.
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
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            // Clears the flags under the lock, so hasPendingBindings returns false until the next
            // invalidation.
            mDirtyFlags = 0L;
        }
    }


}
