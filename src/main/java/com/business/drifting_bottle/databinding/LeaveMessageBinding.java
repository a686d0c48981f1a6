/*
 * Holds typed references to the fourteen views of a message screen: the FrameLayout root and
 * thirteen views found by id. Among these are a load-more list, an EditText, a
 * BubbleElasticityView, and several FrameLayouts, ImageViews and TextViews. There are no includes
 * and nothing is bound, so apart from the fields the class only does dirty-flag bookkeeping. The
 * constructor fills every field from a single mapBindings pass and invalidates; executeBindings
 * just clears the flag, leaving hasPendingBindings false until the next invalidateAll.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.BubbleElasticityView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class LeaveMessageBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Thirteen ids map to slots 1 through 13, with slot 0 left for the root, so the array from
        // mapBindings has the 14 entries requested below. The ids come from three R classes: this
        // module's and two others'.
        viewsWithIds.put(R.id.root_container, 1);
        viewsWithIds.put(R.id.recyclerview, 2);
        viewsWithIds.put(R.id.ll_leave_msg_container, 3);
        viewsWithIds.put(R.id.rl_user_info_container, 4);
        viewsWithIds.put(R.id.iv_origin_img, 5);
        viewsWithIds.put(R.id.et_leave_msg, 6);
        viewsWithIds.put(R.id.bubbleview, 7);
        viewsWithIds.put(com.business.user.R.id.tv_send_msg, 8);
        viewsWithIds.put(R.id.flayout_alpha, 9);
        viewsWithIds.put(R.id.flayout_bar, 10);
        viewsWithIds.put(com.business.user.R.id.title_tv, 11);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 12);
        viewsWithIds.put(R.id.view_zan_animation, 13);
    }
    // views
    @NonNull
    public final BubbleElasticityView bubbleView;
    @NonNull
    public final EditText messageInput;
    @NonNull
    public final FrameLayout alphaLayer;
    @NonNull
    public final FrameLayout barLayer;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView originImage;
    @NonNull
    public final LinearLayout messageContainer;
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final RelativeLayout userInfoContainer;
    @NonNull
    public final FrameLayout rootContainer;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView sendText;
    @NonNull
    public final ImageView zanAnimation;

    private long dirtyFlags = -1;

    public LeaveMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // No local fields, so invalidateAll uses dirty bit 0x1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewsWithIds);
        // Slots follow the numbers in viewsWithIds, not field order. For example, tv_send_msg was
        // mapped to 8, so sendText reads bindings[8].
        this.bubbleView = (BubbleElasticityView) bindings[7];
        this.messageInput = (EditText) bindings[6];
        this.alphaLayer = (FrameLayout) bindings[9];
        this.barLayer = (FrameLayout) bindings[10];
        this.closeIcon = (ImageView) bindings[12];
        this.originImage = (ImageView) bindings[5];
        this.messageContainer = (LinearLayout) bindings[3];
        this.root = (FrameLayout) bindings[0];
        // Only the root has its tag reset here; the views found by id are left as they are.
        this.root.setTag(null);
        this.recyclerView = (LoadMoreRecyclerView) bindings[2];
        this.userInfoContainer = (RelativeLayout) bindings[4];
        this.rootContainer = (FrameLayout) bindings[1];
        this.titleText = (TextView) bindings[11];
        this.sendText = (TextView) bindings[8];
        this.zanAnimation = (ImageView) bindings[13];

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
        // The flag is read and zeroed under the lock that invalidateAll also takes, so the two
        // never interleave on dirtyFlags.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
