/*
 * Binds a person detail screen rooted in a CoordinatorLayout. The views are a header with avatar,
 * VIP and recommendation views; name, description and label texts; a photo list; bar buttons; a
 * LoadMoreRecyclerView; and a send-message text. One mapBindings pass over the tree fills a
 * 24-slot array from the id table below, and the constructor casts each slot to its field type.
 * Nothing is bound to variables, so after construction only a single dirty bit changes:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.zenmerex.PhotoX.R;

public class PersonDetailBinding extends ViewDataBinding {

    /**
     * There are no includes, so every view other than the root is located only through the
     * id-to-index table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();

    static {
        // Each id gets its own slot from 1 to 23, and slot 0 is the root. Adding a view needs
        // three changes: a new index here, a slot count one above the highest index in the
        // constructor's mapBindings call, and a matching field assignment.
        VIEW_ID_TO_INDEX.put(R.id.header_view_container, 1);
        VIEW_ID_TO_INDEX.put(R.id.iv_other_avatar, 2);
        VIEW_ID_TO_INDEX.put(R.id.iv_vip_status, 3);
        VIEW_ID_TO_INDEX.put(R.id.ll_local_rec_container, 4);
        VIEW_ID_TO_INDEX.put(R.id.iv_local_rec_avatar, 5);
        VIEW_ID_TO_INDEX.put(R.id.tv_other_tag, 6);
        VIEW_ID_TO_INDEX.put(R.id.tv_other_real_avatar_tag, 7);
        VIEW_ID_TO_INDEX.put(R.id.tv_other_name, 8);
        VIEW_ID_TO_INDEX.put(R.id.iv_person_card, 9);
        VIEW_ID_TO_INDEX.put(R.id.tv_other_desc, 10);
        VIEW_ID_TO_INDEX.put(R.id.ll_label_info_container, 11);
        VIEW_ID_TO_INDEX.put(R.id.tv_age, 12);
        VIEW_ID_TO_INDEX.put(R.id.tv_location, 13);
        VIEW_ID_TO_INDEX.put(R.id.tv_distance, 14);
        VIEW_ID_TO_INDEX.put(R.id.photo_list_container, 15);
        VIEW_ID_TO_INDEX.put(R.id.tv_story, 16);
        VIEW_ID_TO_INDEX.put(R.id.rv_photo, 17);
        VIEW_ID_TO_INDEX.put(R.id.iv_arrow_right, 18);
        VIEW_ID_TO_INDEX.put(R.id.bar_iv_left_icon, 19);
        VIEW_ID_TO_INDEX.put(R.id.bar_iv_operate_more, 20);
        VIEW_ID_TO_INDEX.put(R.id.bar_edit_info, 21);
        VIEW_ID_TO_INDEX.put(R.id.rv_signal_list, 22);
        VIEW_ID_TO_INDEX.put(R.id.tv_send_msg, 23);
    }

    @NonNull
    public final TextView barEditInfo;
    @NonNull
    public final ImageView barIvLeftIcon;
    @NonNull
    public final ImageView barIvOperateMore;
    @NonNull
    public final LinearLayout headerViewContainer;
    @NonNull
    public final ImageView ivArrowRight;
    @NonNull
    public final CircleImageView ivLocalRecAvatar;
    @NonNull
    public final ImageView ivOtherAvatar;
    @NonNull
    public final ImageView ivPersonCard;
    @NonNull
    public final ImageView ivVipStatus;
    @NonNull
    public final LinearLayout llLabelInfoContainer;
    @NonNull
    public final LinearLayout llLocalRecContainer;
    @NonNull
    public final LinearLayout photoListContainer;
    @NonNull
    public final CoordinatorLayout rootView;
    @NonNull
    public final RecyclerView rvPhoto;
    @NonNull
    public final LoadMoreRecyclerView rvSignalList;
    @NonNull
    public final TextView tvAge;
    @NonNull
    public final TextView tvDistance;
    @NonNull
    public final TextView tvLocation;
    @NonNull
    public final TextView tvOtherDesc;
    @NonNull
    public final TextView tvOtherName;
    /**
     * The name reads like a text view, but slot 7 is cast to ImageView, so the view under
     * tv_other_real_avatar_tag must be an ImageView.
     */
    @NonNull
    public final ImageView tvOtherRealAvatarTag;
    @NonNull
    public final TextView tvOtherTag;
    @NonNull
    public final TextView tvSendMsg;
    @NonNull
    public final TextView tvStory;
    private long dirtyFlags = -1;

    public PersonDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A count of 24 is one more than the highest index in the table, 23, so slots 0 through 23
        // all exist in the returned array.
        final Object[] bindings = mapBindings(bindingComponent, root, 24, INCLUDES, VIEW_ID_TO_INDEX);
        this.barEditInfo = (TextView) bindings[21];
        this.barIvLeftIcon = (ImageView) bindings[19];
        this.barIvOperateMore = (ImageView) bindings[20];
        this.headerViewContainer = (LinearLayout) bindings[1];
        this.ivArrowRight = (ImageView) bindings[18];
        this.ivLocalRecAvatar = (CircleImageView) bindings[5];
        this.ivOtherAvatar = (ImageView) bindings[2];
        this.ivPersonCard = (ImageView) bindings[9];
        this.ivVipStatus = (ImageView) bindings[3];
        this.llLabelInfoContainer = (LinearLayout) bindings[11];
        this.llLocalRecContainer = (LinearLayout) bindings[4];
        this.photoListContainer = (LinearLayout) bindings[15];
        this.rootView = (CoordinatorLayout) bindings[0];
        // The root's binding tag is cleared once the root is mapped. setRootTag then marks the
        // root view with this binding.
        this.rootView.setTag(null);
        this.rvPhoto = (RecyclerView) bindings[17];
        this.rvSignalList = (LoadMoreRecyclerView) bindings[22];
        this.tvAge = (TextView) bindings[12];
        this.tvDistance = (TextView) bindings[14];
        this.tvLocation = (TextView) bindings[13];
        this.tvOtherDesc = (TextView) bindings[10];
        this.tvOtherName = (TextView) bindings[8];
        this.tvOtherRealAvatarTag = (ImageView) bindings[7];
        this.tvOtherTag = (TextView) bindings[6];
        this.tvSendMsg = (TextView) bindings[23];
        this.tvStory = (TextView) bindings[16];
        setRootTag(root);
        // This runs last, after all fields are assigned, and queues the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, 0x1, stands for the whole layout, and any nonzero value reads as
            // pending.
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
        // No variables are bound; only the pending flags are cleared.
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step. Since no view depends on them,
        // nothing else runs afterwards.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
