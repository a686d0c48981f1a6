/*
 * Holds typed references to a conversation row's views, plus the binding of an included group
 * cover layout, and keeps the two in step. The constructor resolves everything once, links the
 * included binding as a child and marks itself dirty. invalidateAll, hasPendingBindings and
 * executeBindings each act on this binding's own flag under its lock and then pass the call on to
 * the group cover binding, so invalidating, checking or executing the row covers both.
 */
package com.business.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ItemConversationBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Eleven slots in all. Slot 1, the badge container, includes item_im_group_cover, and the
        // binding object of that layout, not a plain view, goes into slot 2.
        sIncludes =new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, new String[]{"item_im_group_cover"},new int[]{2},
                new int[]{R.layout.item_im_group_cover});
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids fill slots 3 to 10; for example tv_new goes to 5 and is read into unreadView, while
        // img_head goes to 3 and becomes avatar.
        sViewsWithIds.put(R.id.img_head, 3);
        sViewsWithIds.put(R.id.red_point_view, 4);
        sViewsWithIds.put(R.id.tv_new, 5);
        sViewsWithIds.put(R.id.v_offiical_cer_ig, 6);
        sViewsWithIds.put(R.id.tv_name, 7);
        sViewsWithIds.put(R.id.tv_des, 8);
        sViewsWithIds.put(R.id.tv_show_time, 9);
        sViewsWithIds.put(R.id.tv_show_state, 10);
    }
    // views
    @Nullable
    public final com.business.chat.databinding.GroupCoverBinding groupCover;
    @NonNull
    public final CircleImageView avatar;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    private final FrameLayout badgeContainer;
    @NonNull
    public final View redPointView;
    @NonNull
    public final TextView descText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final com.component.ui.weights.UnreadView unreadView;
    @NonNull
    public final TextView stateText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final ImageView officialBadge;

    public ItemConversationBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the count of observed local fields, given as 1 here.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.groupCover = (com.business.chat.databinding.GroupCoverBinding) bindings[2];
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.groupCover);
        this.avatar = (CircleImageView) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The badge container comes from slot 1, the view that holds the include; its layout tag
        // is cleared like the root's.
        this.badgeContainer = (FrameLayout) bindings[1];
        this.badgeContainer.setTag(null);
        this.redPointView = (View) bindings[4];
        this.descText = (TextView) bindings[8];
        this.nameText = (TextView) bindings[7];
        this.unreadView = (com.component.ui.weights.UnreadView) bindings[5];
        this.stateText = (TextView) bindings[10];
        this.timeText = (TextView) bindings[9];
        this.officialBadge = (ImageView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }




    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Cascades so the group cover is also marked dirty and rebound on the next pass.
        groupCover.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A row still counts as pending while only its included binding has work left.
        if (groupCover.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the group cover's pending bindings after this binding's own flag has been cleared.
        executeBindingsOn(groupCover);
    }

    // dirty flag
    private long mDirtyFlags = -1;
}
