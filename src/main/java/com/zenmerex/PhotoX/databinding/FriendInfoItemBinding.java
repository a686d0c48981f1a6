/*
 * Caches the views of a friend info row: a root LinearLayout, an inner info layout, a head image,
 * a name TextView and an operate image. Each view is found once in the constructor through the
 * static ID-to-slot map and kept as a final field. The remaining methods only manage a dirty flag:
 * invalidateAll sets it and schedules a rebind, hasPendingBindings reports it, and executeBindings
 * clears it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class FriendInfoItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * All bits set means pending from creation; the constructor's invalidateAll replaces this with
     * 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final CircleImageView friendHead;
    @NonNull
    public final ImageView friendOperate;
    @NonNull
    public final android.widget.LinearLayout infoLayout;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView friendName;

    public FriendInfoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, which is found by its tag, and the IDs mapped to 1 through 4
        // in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.friendHead = (CircleImageView) bindings[2];
        this.friendOperate = (ImageView) bindings[4];
        this.infoLayout = (android.widget.LinearLayout) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used to locate the root so that it no longer holds the binding marker;
        // setRootTag below then attaches this binding.
        this.rootLayout.setTag(null);
        this.friendName = (android.widget.TextView) bindings[3];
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
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroed under the lock, so hasPendingBindings returns false after this pass until the
            // next invalidateAll.
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // The slots 1 to 4 here must line up with the indices the constructor casts; infoLayout in
        // slot 1 is the parent of the other three views in this row.
        sViewsWithIds.put(R.id.llayout_info, 1);
        sViewsWithIds.put(R.id.iv_friend_head, 2);
        sViewsWithIds.put(R.id.tv_friend_name, 3);
        sViewsWithIds.put(R.id.iv_friend_operate, 4);
        viewsWithIds = sViewsWithIds;
    }
}
