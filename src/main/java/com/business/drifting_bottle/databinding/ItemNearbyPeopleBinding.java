/*
 * Maps the views of a nearby-people entry: a title, a right arrow, three watched avatars and a
 * divider, all inside an item container. The constructor resolves them once through mapBindings
 * into an 8-slot array and casts each slot. The root LinearLayout stays private, and callers reach
 * the content through itemContainer. With no variables to bind, the remaining methods only keep
 * the pending-rebind flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.user.R;
import com.component.ui.weights.CircleImageView;

public class ItemNearbyPeopleBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id's slot number here must match the index the constructor reads. For example,
        // iv_watched_avatar2 is 5 and is read into ivWatchedAvatar2.
        sViewsWithIds.put(R.id.item_container, 1);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_nearby_people_title, 2);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.iv_watched_right_arrow, 3);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.iv_watched_avatar1, 4);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.iv_watched_avatar2, 5);
        // The three avatar views take slots 4, 5 and 6 in display order.
        sViewsWithIds.put(com.business.drifting_bottle.R.id.iv_watched_avatar3, 6);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.view_divider_line, 7);
    }
    // views
    @NonNull
    public final ConstraintLayout itemContainer;
    @NonNull
    public final CircleImageView ivWatchedAvatar1;
    @NonNull
    public final CircleImageView ivWatchedAvatar2;
    @NonNull
    public final CircleImageView ivWatchedAvatar3;
    @NonNull
    public final ImageView ivWatchedRightArrow;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvNearbyPeopleTitle;
    @NonNull
    public final View viewDividerLine;

    public ItemNearbyPeopleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0
        );
        // 8 slots: the seven ids above plus the root at 0.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // The container is a ConstraintLayout inside the LinearLayout root, not the root itself.
        this.itemContainer = (ConstraintLayout) bindings[1];
        this.ivWatchedAvatar1 = (CircleImageView) bindings[4];
        this.ivWatchedAvatar2 = (CircleImageView) bindings[5];
        this.ivWatchedAvatar3 = (CircleImageView) bindings[6];
        this.ivWatchedRightArrow = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's binding tag is cleared once it has been located.
        this.rootLayout.setTag(null);
        this.tvNearbyPeopleTitle = (TextView) bindings[2];
        this.viewDividerLine = (View) bindings[7];
        // Links this binding to the root view.
        setRootTag(root);
        // Sets the single dirty bit and schedules the first pass.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero only between a rebind request and the next executeBindings.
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
            // The flags are read and reset together under the lock. The local value is not used
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
