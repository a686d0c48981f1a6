/*
 * Holds typed references to the views of an exploration list item: a CircleImageView and three
 * TextViews under a private root FrameLayout, found once by id; no text or images are bound. The
 * four ids in the static block fill slots 1 to 4 and the root fills slot 0 of the mapped array.
 * invalidateAll marks the binding pending and requests a rebind; executeBindings only clears that
 * mark.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.business.user.R;
import com.component.ui.weights.CircleImageView;

public class ExploreItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final CircleImageView ivExploreHead;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TextView tvExploreContent;
    @NonNull
    public final TextView tvExploreName;
    @NonNull
    public final TextView tvExploreTime;

    /**
     * -1 at construction, 1 after invalidateAll, 0 after executeBindings; hasPendingBindings only
     * checks for nonzero.
     */
    private long dirtyFlags = -1;

    static {
        // All four ids come from com.business.user.R, so the item layout's views must carry those
        // ids for their fields to be non-null.
        viewsWithIds.put(R.id.iv_explore_head, 1);
        viewsWithIds.put(R.id.tv_explore_name, 2);
        viewsWithIds.put(R.id.tv_explore_time, 3);
        viewsWithIds.put(R.id.tv_explore_content, 4);
    }

    public ExploreItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                5,                  // numBindings
                includes,
                viewsWithIds);

        ivExploreHead = (CircleImageView) bindings[1];
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        tvExploreContent = (TextView) bindings[4];
        tvExploreName = (TextView) bindings[2];
        tvExploreTime = (TextView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }
}
