/*
 * Holds the views of one universe item: the stranger's head image, name, time and comment texts,
 * and a content container with match images and percent text. It also holds like and comment
 * icons. The constructor fills the primary fields from a 12-slot array, then points fifteen extra
 * fields at the same view objects, so code reading either name gets the same instance.
 * UniverseMesItemBinding and UniverseSelfSendItemBinding cast their included layout's binding to
 * this class and drive its flag through invalidateAll, hasPendingBindings and executeBindings.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class UniverseItemContentBinding extends ViewDataBinding {

    /**
     * This content layout has no includes of its own.
     */
    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Eleven ids fill slots 1 to 11; with the root at 0, that makes the 12 passed to
        // mapBindings.
        viewIdMap.put(R.id.universe_item_stranger_head_ig, 1);
        viewIdMap.put(R.id.universe_item_stranger_name_tv, 2);
        viewIdMap.put(R.id.universe_item_stranger_time_tv, 3);
        viewIdMap.put(R.id.universe_item_stranger_comment_tv, 4);
        viewIdMap.put(R.id.content_container, 5);
        viewIdMap.put(R.id.match_img_ig, 6);
        viewIdMap.put(R.id.match_secondmary_container_ll, 7);
        viewIdMap.put(R.id.match_secondmary_img_ig, 8);
        viewIdMap.put(R.id.match_percent_tv, 9);
        viewIdMap.put(R.id.commet_like_ig, 10);
        viewIdMap.put(R.id.commet_comment_ig, 11);
    }

    // Views
    @NonNull
    public final ImageView headImage;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView commentText;

    @NonNull
    public final RelativeLayout contentContainer;

    @NonNull
    public final ImageView matchImage;

    @NonNull
    public final TextView matchPercentText;

    @NonNull
    public final ImageView likeIcon;

    @NonNull
    public final ImageView commentIcon;

    @NonNull
    public final LinearLayout secondaryContainer;

    @NonNull
    public final CircleImageView secondaryImage;

    /**
     * Slot 0; its marker tag is cleared once it is found.
     */
    @NonNull
    public final FrameLayout rootFrame;
    // The same views under the names their callers read.
    public final ImageView ivAvatar;
    /**
     * Like ivAvatar, this refers to headImage, so an image or listener set through either name
     * affects the one view.
     */
    public final ImageView scoreLayout;
    public final ImageView ivLike;
    /**
     * Both ivLike and commentersLayout refer to likeIcon.
     */
    public final ImageView commentersLayout;
    public final TextView tvContent;
    /**
     * Both tvContent and commentRootLayout refer to commentText.
     */
    public final TextView commentRootLayout;
    public final TextView tvName;
    /**
     * Both tvName and toCommentLayout refer to nameText.
     */
    public final TextView toCommentLayout;
    public final TextView tvTime;
    /**
     * Both tvTime and userInfoLayout refer to timeText.
     */
    public final TextView userInfoLayout;
    public final ImageView headAvatar;
    /**
     * picImage is the secondaryContainer LinearLayout, and turelyHeadIcon below is secondaryImage.
     */
    public final LinearLayout picImage;
    public final CircleImageView turelyHeadIcon;
    public final TextView originIcon;
    /**
     * bubbleView is contentContainer; commentIcon is the one view with no second name.
     */
    public final RelativeLayout bubbleView;

    private long dirtyFlags = -1;

    public UniverseItemContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Twelve slots: the root plus the eleven mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, view, 12, includes, viewIdMap);
        this.commentIcon = (ImageView) bindings[11];
        this.likeIcon = (ImageView) bindings[10];
        this.contentContainer = (RelativeLayout) bindings[5];
        this.matchImage = (ImageView) bindings[6];
        this.matchPercentText = (TextView) bindings[9];
        this.secondaryContainer = (LinearLayout) bindings[7];
        this.secondaryImage = (CircleImageView) bindings[8];
        this.commentText = (TextView) bindings[4];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.headImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.timeText = (TextView) bindings[3];
        // The second names are assigned only after the primary fields, since reading a blank final
        // field before its assignment does not compile.
        this.ivAvatar = headImage;
        this.scoreLayout = headImage;
        this.ivLike = likeIcon;
        this.commentersLayout = likeIcon;
        this.tvContent = commentText;
        this.commentRootLayout = commentText;
        this.tvName = nameText;
        this.toCommentLayout = nameText;
        this.tvTime = timeText;
        this.userInfoLayout = timeText;
        this.headAvatar = matchImage;
        this.picImage = secondaryContainer;
        this.turelyHeadIcon = secondaryImage;
        this.originIcon = matchPercentText;
        this.bubbleView = contentContainer;
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
