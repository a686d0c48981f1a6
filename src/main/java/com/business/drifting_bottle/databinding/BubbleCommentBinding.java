/*
 * Keeps typed references to the views of a comment bubble card. These cover a user-info row with
 * avatars, name, age, tags and a say-hi text, plus content text and a picture. They also cover a
 * score row, an operate row holding an elastic bubble view and comment controls, a grid of
 * commenters, scan counts and a like-animation image. The constructor has mapBindings fill a
 * 25-slot array, with the root at slot 0 and mapped ids at slots 1 to 24, and casts each slot to
 * its field. The only shared state is dirtyFlags: invalidateAll sets it, hasPendingBindings reads
 * it and executeBindings clears it, each under the object's lock.
 */
package com.business.drifting_bottle.databinding;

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
import com.business.drifting_bottle.weight.BubbleElasticityAlwaysView;
import com.business.drifting_bottle.weight.GrideFrameLayout;
import com.business.drifting_bottle.weight.TagsView;
import com.component.ui.weights.CircleImageView;

public class BubbleCommentBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Resource id to slot index. The largest value, 24, must stay below the size 25 given to
    // mapBindings, so a new entry needs a matching rise in that size.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.llayout_user_info, 1);
    viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_head, 2);
    viewsWithIds.put(R.id.iv_turely_head, 3);
    viewsWithIds.put(com.business.chat.R.id.tv_name, 4);
    viewsWithIds.put(R.id.tv_explore_suc_age, 5);
    viewsWithIds.put(R.id.tagsview, 6);
    viewsWithIds.put(R.id.tv_say_hi, 7);
    viewsWithIds.put(R.id.view_line1, 8);
    viewsWithIds.put(R.id.tv_content, 9);
    viewsWithIds.put(com.business.user.R.id.iv_pic, 10);
    viewsWithIds.put(R.id.llayout_comment_root, 11);
    viewsWithIds.put(com.business.user.R.id.llayout_score, 12);
    viewsWithIds.put(R.id.iv_origin, 13);
    viewsWithIds.put(R.id.tv_explore_suc_match_score, 14);
    viewsWithIds.put(R.id.tv_no_origin, 15);
    viewsWithIds.put(com.business.user.R.id.llayout_operate, 16);
    viewsWithIds.put(R.id.bubbleview, 17);
    viewsWithIds.put(R.id.iv_comment, 18);
    viewsWithIds.put(R.id.llayout_to_comment, 19);
    viewsWithIds.put(R.id.tv_scan_nums, 20);
    viewsWithIds.put(R.id.view_scan_line, 21);
    viewsWithIds.put(R.id.gride_commenters_view, 22);
    viewsWithIds.put(R.id.view_line2, 23);
    viewsWithIds.put(R.id.view_like_animation, 24);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
  @NonNull
  public final BubbleElasticityAlwaysView bubbleView;
  @NonNull
  public final GrideFrameLayout commentersLayout;
  @NonNull
  public final ImageView commentIcon;
  @NonNull
  public final CircleImageView headAvatar;
  @NonNull
  public final CircleImageView originIcon;
  @NonNull
  public final CircleImageView picImage;
  @NonNull
  public final ImageView turelyHeadIcon;
  @NonNull
  public final LinearLayout commentRootLayout;
  @NonNull
  public final LinearLayout operateLayout;
  @NonNull
  public final LinearLayout scoreLayout;
  @NonNull
  public final LinearLayout toCommentLayout;
  @NonNull
  public final LinearLayout userInfoLayout;
  /**
   * The root is private here; callers reach it through getRoot from the base class.
   */
  @NonNull
  private final FrameLayout rootLayout;
  @NonNull
  public final TagsView tagsView;
  @NonNull
  public final TextView contentText;
  @NonNull
  public final TextView ageText;
  @NonNull
  public final TextView matchScoreText;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final TextView noOriginText;
  @NonNull
  public final TextView sayHiText;
  @NonNull
  public final TextView scanNumsText;
  @NonNull
  public final ImageView likeAnimationView;
  @NonNull
  public final View firstLineView;
  @NonNull
  public final View secondLineView;
  @NonNull
  public final View scanLineView;

  public BubbleCommentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Each field reads the slot its id maps to. For example, tv_say_hi maps to 7, so sayHiText
    // comes from bindings[7], and bubbleview maps to 17, so bubbleView comes from bindings[17].
    final Object[] bindings = mapBindings(bindingComponent, root, 25, includes, viewsWithIds);
    this.bubbleView = (BubbleElasticityAlwaysView) bindings[17];
    this.commentersLayout = (GrideFrameLayout) bindings[22];
    this.commentIcon = (ImageView) bindings[18];
    this.headAvatar = (CircleImageView) bindings[2];
    this.originIcon = (CircleImageView) bindings[13];
    this.picImage = (CircleImageView) bindings[10];
    this.turelyHeadIcon = (ImageView) bindings[3];
    this.commentRootLayout = (LinearLayout) bindings[11];
    this.operateLayout = (LinearLayout) bindings[16];
    this.scoreLayout = (LinearLayout) bindings[12];
    this.toCommentLayout = (LinearLayout) bindings[19];
    this.userInfoLayout = (LinearLayout) bindings[1];
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the layout's marker tag on the root once mapBindings has found it, before setRootTag
    // stores this binding there.
    this.rootLayout.setTag(null);
    this.tagsView = (TagsView) bindings[6];
    this.contentText = (TextView) bindings[9];
    this.ageText = (TextView) bindings[5];
    this.matchScoreText = (TextView) bindings[14];
    this.nameText = (TextView) bindings[4];
    this.noOriginText = (TextView) bindings[15];
    this.sayHiText = (TextView) bindings[7];
    this.scanNumsText = (TextView) bindings[20];
    this.likeAnimationView = (ImageView) bindings[24];
    this.firstLineView = (View) bindings[8];
    this.secondLineView = (View) bindings[23];
    this.scanLineView = (View) bindings[21];
    setRootTag(root);
    // Runs after every field is assigned, because the rebind it requests works against these
    // views.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The mark is a single bit; hasPendingBindings only checks that it is non-zero.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reads the mark under the same lock used to set and clear it, so it never sees a
        // half-finished update.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Takes and zeroes the mark in one locked step, so a later invalidateAll sets it again and
        // triggers another pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
