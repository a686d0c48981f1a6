/*
 * Binds a friend or group cover row that nests a smaller group-cover layout as coverItem. The
 * constructor pulls fourteen slots from the view tree, registers the nested binding as contained,
 * and caches the views. From then on, invalidateAll, hasPendingBindings and executeBindings each
 * act on this binding first and then make the same call on coverItem, so the two layouts stay in
 * step. No values are bound here; callers fill the views through the public fields.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.business.chat.databinding.GroupCoverGridBinding;
import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class FriendGroupCoverBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Starts all-ones so the binding is pending from creation; the constructor's invalidateAll
     * then sets it to 0x2.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.support.v7.widget.CardView cardHead;
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @Nullable
    public final GroupCoverGridBinding coverItem;
    @NonNull
    public final CircleImageView imgHead;
    @NonNull
    public final ImageView faceImage;
    @NonNull
    public final CircleImageView friendHead;
    @NonNull
    public final ImageView friendOperate;
    @NonNull
    public final android.widget.LinearLayout infoLayout;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.FrameLayout secondFrame;

    @NonNull
    public final android.widget.TextView emptyText;
    @NonNull
    public final android.widget.TextView friendName;
    @NonNull
    public final android.widget.TextView friendProperty;
    @Nullable
    public final android.view.View lineView;

    public FriendGroupCoverBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument reserves one local field slot, which takes dirty bit 0x1; that is why
        // invalidateAll below uses 0x2 for this binding's own mark.
        super(bindingComponent, root, 1);
        // Slots 0 to 2 have no entry in viewsWithIds, so they are found through the tags the
        // layout puts on them. Slot 4 holds the included layout's binding, and slots 3 and 5 to 13
        // come from the ID map.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewsWithIds);
        this.cardHead = (android.support.v7.widget.CardView) bindings[8];
        this.frameLayout = (android.widget.FrameLayout) bindings[2];
        this.frameLayout.setTag(null);
        this.coverItem = (GroupCoverGridBinding) bindings[4];
        // Registering the child makes this binding its container, so rebinds the child requests
        // are handled together with this binding's own.
        setContainedBinding(this.coverItem);
        this.imgHead = (CircleImageView) bindings[9];
        this.faceImage = (ImageView) bindings[10];
        this.friendHead = (CircleImageView) bindings[7];
        this.friendOperate = (ImageView) bindings[12];
        this.infoLayout = (android.widget.LinearLayout) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondFrame = (android.widget.FrameLayout) bindings[1];
        // Like the root and frameLayout, secondFrame was located by its tag, so the tag is cleared
        // once the view is held.
        this.secondFrame.setTag(null);
        this.emptyText = (android.widget.TextView) bindings[13];
        this.friendName = (android.widget.TextView) bindings[11];
        this.friendProperty = (android.widget.TextView) bindings[5];
        this.lineView = (android.view.View) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the child here means one call on the parent marks both layouts stale; the
        // requestRebind that follows schedules one pass for both.
        coverItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's own flag is zero, so pending work in either layout
        // makes the result true.
        if (coverItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // resets the dirty flags, then runs the included layout's bindings
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs coverItem's pending bindings in the same pass, after this binding's own flag has
        // been reset.
        executeBindingsOn(coverItem);
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_line, 3);
        sViewsWithIds.put(R.id.tv_friend_property, 5);
        sViewsWithIds.put(R.id.llayout_info, 6);
        sViewsWithIds.put(R.id.iv_friend_head, 7);
        sViewsWithIds.put(R.id.cardview_head, 8);
        sViewsWithIds.put(R.id.img_head, 9);
        sViewsWithIds.put(R.id.iv_face, 10);
        sViewsWithIds.put(R.id.tv_friend_name, 11);
        sViewsWithIds.put(R.id.iv_friend_operate, 12);
        sViewsWithIds.put(R.id.tv_empty, 13);
        viewsWithIds = sViewsWithIds;
        // The capacity 14 matches the slot count passed to mapBindings. setIncludes states that
        // the view in slot 2 holds one include of item_im_group_cover_small, whose binding is
        // stored in slot 4.
        ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(2, new String[]{"item_im_group_cover_small"}, new int[]{4}, new int[]{R.layout.item_im_group_cover_small});
        includes = sIncludes;
    }
}
