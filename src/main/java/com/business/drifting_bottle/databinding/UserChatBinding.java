/*
 * Binds the user chat layout: a FrameLayout root with a blurred background image, a close icon, a
 * user info block with avatar and name, a message list, an input field and a send text. Every view
 * is found once by id and held as a final field. No expressions are bound, so the flag methods
 * only set, check and clear one pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class UserChatBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All ones until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final ImageView blurImage;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final RelativeLayout userInfoLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView sendText;
    @NonNull
    public final TextView userNameText;

    static {
        // Maps eight ids, drawn from this module's R and from two other modules' R classes, to
        // slots 1 to 8. Slot 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_blur_view, 1);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 2);
        // Keyed by an id from the user module's R; the list is read back from slot 3.
        sViewsWithIds.put(com.business.user.R.id.rv_recycler_view, 3);
        sViewsWithIds.put(R.id.rl_user_info_container, 4);
        sViewsWithIds.put(com.business.user.R.id.iv_user_avatar, 5);
        sViewsWithIds.put(R.id.tv_user_name, 6);
        sViewsWithIds.put(R.id.et_leave_msg, 7);
        sViewsWithIds.put(com.business.user.R.id.tv_send_msg, 8);
    }

    public UserChatBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus eight id-mapped views. For example, the input field is read
        // from slot 7 and the send text from slot 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.inputEdit = (EditText) bindings[7];
        this.blurImage = (ImageView) bindings[1];
        this.closeImage = (ImageView) bindings[2];
        this.avatarImage = (ImageView) bindings[5];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's layout tag after it has located the root.
        this.rootLayout.setTag(null);
        this.userInfoLayout = (RelativeLayout) bindings[4];
        this.recyclerView = (RecyclerView) bindings[3];
        this.sendText = (TextView) bindings[8];
        this.userNameText = (TextView) bindings[6];
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the bit.
            return this.mDirtyFlags != 0;
        }
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock, so hasPendingBindings then returns false.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
