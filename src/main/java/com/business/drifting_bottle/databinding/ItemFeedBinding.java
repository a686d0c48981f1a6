/*
 * Holds typed references to the views of a feed item layout, found once in the constructor. The
 * static table maps each view id to a slot in the array returned by mapBindings: slot 0 is the
 * root and slots 1–16 are the listed ids. The constructor casts each slot to its widget type. The
 * layout has no binding variables, so the dirty-flag methods only track whether a rebind is
 * pending, and executeBindings has nothing to write to the views.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class ItemFeedBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The ids come from the R classes of several modules. Each slot number here must match the
        // index cast in the constructor, for example iv_pic → 8 → ivPic.
        sViewsWithIds.put(R.id.llayout_user, 1);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_head, 2);
        sViewsWithIds.put(R.id.iv_turely_head, 3);
        sViewsWithIds.put(com.business.chat.R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_link, 5);
        sViewsWithIds.put(com.business.chat.R.id.tv_time, 6);
        sViewsWithIds.put(R.id.tv_content, 7);
        sViewsWithIds.put(com.business.user.R.id.iv_pic, 8);
        sViewsWithIds.put(R.id.flayout_score, 9);
        sViewsWithIds.put(com.business.user.R.id.tv_score, 10);
        sViewsWithIds.put(com.business.user.R.id.llayout_score, 11);
        sViewsWithIds.put(R.id.iv_origin, 12);
        sViewsWithIds.put(R.id.tv_match_score, 13);
        sViewsWithIds.put(R.id.tv_like_num, 14);
        sViewsWithIds.put(R.id.iv_like, 15);
        sViewsWithIds.put(R.id.iv_comment, 16);
    }
    // views
    @NonNull
    public final FrameLayout flayoutScore;
    @NonNull
    public final ImageView ivComment;
    @NonNull
    public final CircleImageView ivHead;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final CircleImageView ivOrigin;
    @NonNull
    public final CircleImageView ivPic;
    @NonNull
    public final ImageView ivTuralyHead;
    @NonNull
    public final LinearLayout llayoutScore;
    @NonNull
    public final LinearLayout llayoutUser;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvLikeNum;
    @NonNull
    public final TextView tvLink;
    @NonNull
    public final TextView tvMatchScore;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvScore;
    @NonNull
    public final TextView tvTime;

    public ItemFeedBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero means the binding watches no observable fields.
        super(bindingComponent, root, 0
        );
        // A size of 17 holds the 16 mapped ids plus the root at slot 0. Adding an id to the table
        // means raising this count.
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.flayoutScore = (FrameLayout) bindings[9];
        this.ivComment = (ImageView) bindings[16];
        this.ivHead = (CircleImageView) bindings[2];
        this.ivLike = (ImageView) bindings[15];
        this.ivOrigin = (CircleImageView) bindings[12];
        this.ivPic = (CircleImageView) bindings[8];
        this.ivTuralyHead = (ImageView) bindings[3];
        this.llayoutScore = (LinearLayout) bindings[11];
        this.llayoutUser = (LinearLayout) bindings[1];
        // The root is not in the id table and always lands in slot 0.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag the layout carried for the binding lookup, since the view has now been
        // found.
        this.rootLayout.setTag(null);
        this.tvContent = (TextView) bindings[7];
        this.tvLikeNum = (TextView) bindings[14];
        this.tvLink = (TextView) bindings[5];
        this.tvMatchScore = (TextView) bindings[13];
        this.tvName = (TextView) bindings[4];
        this.tvScore = (TextView) bindings[10];
        this.tvTime = (TextView) bindings[6];
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single set bit stands for "everything", because there are no variables needing
                // separate bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a rebind was requested and executeBindings has not yet run.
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
            // The flags are copied and cleared under the lock, so a request made during binding is
            // not lost. The copy is then left unused.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
