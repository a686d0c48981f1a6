/*
 * Holds the views of a friend row: a circular head image, a name, a rating bar, and description
 * and invite texts inside a root linear layout. mapBindings fills six slots, the constructor casts
 * each into a final field and clears the root's tag, and invalidateAll schedules a pass. A single
 * dirty bit is shared by invalidateAll, hasPendingBindings and executeBindings, all guarded by
 * synchronizing on the binding.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FriendItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final com.component.ui.weights.CircleImageView headImage;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.RatingBar intimacyRatingBar;
    @NonNull
    public final android.widget.TextView descText;
    @NonNull
    public final android.widget.TextView inviteText;
    @NonNull
    public final android.widget.TextView nameText;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public FriendItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: slot 0 is the root, matched by tag, and slots 1 to 5 are the ids listed in
        // the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.headImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's binding tag is cleared once it is mapped. The id-found views did not carry
        // one.
        this.rootLayout.setTag(null);
        this.intimacyRatingBar = (android.widget.RatingBar) bindings[3];
        this.descText = (android.widget.TextView) bindings[4];
        this.inviteText = (android.widget.TextView) bindings[5];
        this.nameText = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // This is called after leaving the synchronized block, so the scheduled pass reads the bit
        // written just above.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means invalidateAll has run since the last executeBindings pass.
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
            // The flags are swapped to zero under the same lock that hasPendingBindings uses, so a
            // later invalidateAll sets the bit again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Each id names one view and one slot. A repeated key would overwrite the earlier slot in
        // the SparseIntArray.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.img_head, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_name, 2);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.ratebar_intimacy, 3);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_des, 4);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_invite, 5);
    }

}
