/*
 * Maps a card with four cover images into typed fields, the same way GroupCoverBinding does. It
 * also exposes each image a second time through an avatar field that points at the same view. The
 * constructor fills five slots with mapBindings, casts them, sets the aliases, clears the root's
 * inflation tag and attaches the binding. The flag methods only mark, report and clear a pending
 * rebind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.business.chat.R;

public class GroupCoverGridBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Cover N sits at slot N, so the four ids fill slots 1 to 4 and the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_group_cover_1, 1);
        sViewsWithIds.put(R.id.iv_group_cover_2, 2);
        sViewsWithIds.put(R.id.iv_group_cover_3, 3);
        sViewsWithIds.put(R.id.iv_group_cover_4, 4);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    private final android.support.v7.widget.CardView rootCard;

    @NonNull
    public final ImageView cover1;
    @NonNull
    public final ImageView cover2;
    @NonNull
    public final ImageView cover3;
    @NonNull
    public final ImageView cover4;
    // The same views under the names their callers read.
    public final ImageView avatar1;
    public final ImageView avatar2;
    public final ImageView avatar3;
    public final ImageView avatar4;
    // Standard Constructor
    public GroupCoverGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots is one more than the highest id slot, 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cover1 = (android.widget.ImageView) bindings[1];
        this.cover2 = (android.widget.ImageView) bindings[2];
        this.cover3 = (android.widget.ImageView) bindings[3];
        this.cover4 = (android.widget.ImageView) bindings[4];
        this.rootCard = (android.support.v7.widget.CardView) bindings[0];
        // Clears the inflation tag on the root card after mapping; the card must really be a
        // CardView for the cast above it to pass.
        this.rootCard.setTag(null);
        // Each avatar field holds the same object as its cover field, so setting an image through
        // one shows through the other. These lines read the cover fields, so they have to come
        // after those are assigned.
        this.avatar1 = cover1;
        this.avatar2 = cover2;
        this.avatar3 = cover3;
        this.avatar4 = cover4;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for everything, since there are no variables.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from construction until executeBindings runs.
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
            // Only resets the flags; the aliased views are left untouched.
            dirtyFlags = 0L;
        }
    }
}
