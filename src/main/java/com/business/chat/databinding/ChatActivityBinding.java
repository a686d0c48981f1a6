/*
 * Exposes the views of the chat screen as typed fields: a title bar, a message list, an input row
 * with emoji, photo and send controls, and a new-photos notice. The constructor has mapBindings
 * fill a nineteen-slot array, placing each id at the slot given by sViewsWithIds, and then casts
 * every slot into its field. The root stays public here, unlike most of the sibling bindings. No
 * data is bound, so invalidateAll, hasPendingBindings and executeBindings only set, read and clear
 * the dirty flag under the binding's lock.
 */
package com.business.chat.databinding;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ChatActivityBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 18 in layout order, with slot 0 kept for the root. For example,
        // recycler_im at slot 8 becomes messageRecycler, and tv_new_photos at slot 18 sets the
        // array size of 19.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_llayout_root, 1);
        // The title-bar click areas and left icon use ids from another module's R class. If that
        // module's layout is not part of this tree, their slots stay null.
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.bar_flayout_left_click, 2);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.bar_iv_left_icon, 3);
        sViewsWithIds.put(R.id.bar_tv_title, 4);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.bar_flayout_right_click, 5);
        sViewsWithIds.put(R.id.bar_iv_right_icon, 6);
        sViewsWithIds.put(R.id.flayout_point, 7);
        sViewsWithIds.put(R.id.recycler_im, 8);
        sViewsWithIds.put(R.id.flayout_input_parent, 9);
        sViewsWithIds.put(R.id.ll_bottom_input, 10);
        sViewsWithIds.put(R.id.et_input, 11);
        sViewsWithIds.put(R.id.et_emoji_switch, 12);
        // The add-photo, send and new-photos ids come from the user module's R class, while the
        // rest use this package's R.
        sViewsWithIds.put(com.business.user.R.id.iv_add_photo, 13);
        sViewsWithIds.put(com.business.user.R.id.btn_send, 14);
        sViewsWithIds.put(R.id.flayout_otherinput, 15);
        sViewsWithIds.put(com.business.user.R.id.llayout_new_photos, 16);
        sViewsWithIds.put(R.id.img_photo, 17);
        sViewsWithIds.put(R.id.tv_new_photos, 18);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    public final FrameLayout barLeftClick;
    @NonNull
    public final FrameLayout barRightClick;
    @NonNull
    public final ImageView barLeftIcon;
    @NonNull
    public final CircleImageView barRightIcon;
    @NonNull
    public final FrameLayout barRoot;
    @NonNull
    public final TextView barTitle;
    @NonNull
    public final TextView sendButton;
    @NonNull
    public final ImageView emojiSwitch;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final FrameLayout inputParent;
    @NonNull
    public final FrameLayout otherInput;
    @NonNull
    public final FrameLayout pointLayout;
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final CircleImageView photoImage;
    @NonNull
    public final ImageView addPhoto;
    @NonNull
    public final LinearLayout bottomInput;
    @NonNull
    public final LinearLayout newPhotosLayout;
    @NonNull
    public final RecyclerView messageRecycler;
    @NonNull
    public final TextView newPhotosText;
    // Standard Constructor
    public ChatActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 19 equals the highest slot, 18, plus one for the root; if a slot were added to
        // sViewsWithIds without raising this count, writing it would be out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.barLeftClick = (android.widget.FrameLayout) bindings[2];
        this.barRightClick = (android.widget.FrameLayout) bindings[5];
        this.barLeftIcon = (android.widget.ImageView) bindings[3];
        this.barRightIcon = (com.component.ui.weights.CircleImageView) bindings[6];
        // bar_llayout_root is read as a FrameLayout. The cast must match the real view type, or
        // construction throws ClassCastException.
        this.barRoot = (android.widget.FrameLayout) bindings[1];
        this.barTitle = (android.widget.TextView) bindings[4];
        // btn_send is held as a TextView, so any view type that extends TextView passes the cast.
        this.sendButton = (android.widget.TextView) bindings[14];
        this.emojiSwitch = (android.widget.ImageView) bindings[12];
        this.inputEdit = (android.widget.EditText) bindings[11];
        this.inputParent = (android.widget.FrameLayout) bindings[9];
        this.otherInput = (android.widget.FrameLayout) bindings[15];
        this.pointLayout = (android.widget.FrameLayout) bindings[7];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's inflation tag after mapping. The root field is public, so callers can
        // reach the whole screen through it.
        this.rootLayout.setTag(null);
        this.photoImage = (com.component.ui.weights.CircleImageView) bindings[17];
        this.addPhoto = (android.widget.ImageView) bindings[13];
        this.bottomInput = (android.widget.LinearLayout) bindings[10];
        this.newPhotosLayout = (android.widget.LinearLayout) bindings[16];
        this.messageRecycler = (android.support.v7.widget.RecyclerView) bindings[8];
        this.newPhotosText = (android.widget.TextView) bindings[18];
        // Attaches the binding to the root only after all nineteen fields are assigned, so code
        // that finds the binding from the view sees complete fields.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with one bit, because there is nothing finer to track; the
                // rebind request is made after the lock is released.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the scheduled executeBindings runs.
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
            // Resetting the flags is its only work, because the layout declares no variables.
            dirtyFlags = 0L;
        }
    }
}
