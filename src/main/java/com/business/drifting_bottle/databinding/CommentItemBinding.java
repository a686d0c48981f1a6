/*
 * Keeps typed references to the views of a comment list item: a user-info row with avatars, name,
 * age and tags, content text and a picture, a score row with an origin icon, comment controls,
 * scan counts and a commenters grid. The constructor has mapBindings fill a 19-slot array. The
 * root LinearLayout sits in slot 0 and an inner LinearLayout in slot 1; both are located by their
 * layout tags rather than through the id table. invalidateAll, hasPendingBindings and
 * executeBindings coordinate only through the locked dirtyFlags mark.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.GrideFrameLayout;
import com.business.drifting_bottle.weight.TagsView;
import com.component.ui.weights.CircleImageView;

public class CommentItemBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includes = null;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  static {
    // Ids start at slot 2, not 1, because slot 1 belongs to innerLayout, which has no entry here
    // and is found by its tag.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.llayout_user_info, 2);
    viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_head, 3);
    viewsWithIds.put(R.id.iv_turely_head, 4);
    viewsWithIds.put(com.business.chat.R.id.tv_name, 5);
    viewsWithIds.put(R.id.tv_explore_suc_age, 6);
    viewsWithIds.put(R.id.tagsview, 7);
    viewsWithIds.put(R.id.tv_content, 8);
    viewsWithIds.put(com.business.user.R.id.iv_pic, 9);
    viewsWithIds.put(R.id.llayout_comment_root, 10);
    viewsWithIds.put(com.business.user.R.id.llayout_score, 11);
    viewsWithIds.put(R.id.iv_origin, 12);
    viewsWithIds.put(R.id.tv_explore_suc_match_score, 13);
    viewsWithIds.put(R.id.iv_comment, 14);
    viewsWithIds.put(R.id.llayout_to_comment, 15);
    viewsWithIds.put(R.id.tv_scan_nums, 16);
    viewsWithIds.put(R.id.view_scan_line, 17);
    viewsWithIds.put(R.id.gride_commenters_view, 18);
  }
  // dirty flag
  private long dirtyFlags = -1L;
  // views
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
  public final LinearLayout scoreLayout;
  @NonNull
  public final LinearLayout toCommentLayout;
  @NonNull
  public final LinearLayout userInfoLayout;
  /**
   * Both the root and the inner layout are private, unlike the other view fields.
   */
  @NonNull
  private final LinearLayout rootLayout;
  @NonNull
  private final LinearLayout innerLayout;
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
  public final TextView scanNumsText;
  @NonNull
  public final View scanLineView;

  public CommentItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // 19 slots: root 0, innerLayout 1, and the seventeen mapped ids at 2 to 18.
    final Object[] bindings = mapBindings(bindingComponent, root, 19, includes, viewsWithIds);
    this.commentersLayout = (GrideFrameLayout) bindings[18];
    this.commentIcon = (ImageView) bindings[14];
    this.headAvatar = (CircleImageView) bindings[3];
    this.originIcon = (CircleImageView) bindings[12];
    this.picImage = (CircleImageView) bindings[9];
    this.turelyHeadIcon = (ImageView) bindings[4];
    this.commentRootLayout = (LinearLayout) bindings[10];
    this.scoreLayout = (LinearLayout) bindings[11];
    this.toCommentLayout = (LinearLayout) bindings[15];
    this.userInfoLayout = (LinearLayout) bindings[2];
    this.rootLayout = (LinearLayout) bindings[0];
    // The marker tags on the root and on innerLayout are cleared after mapBindings has used them
    // to place the views.
    this.rootLayout.setTag(null);
    this.innerLayout = (LinearLayout) bindings[1];
    this.innerLayout.setTag(null);
    this.tagsView = (TagsView) bindings[7];
    this.contentText = (TextView) bindings[8];
    this.ageText = (TextView) bindings[6];
    this.matchScoreText = (TextView) bindings[13];
    this.nameText = (TextView) bindings[5];
    this.scanNumsText = (TextView) bindings[16];
    this.scanLineView = (View) bindings[17];
    setRootTag(root);
    // Must follow the field assignments, since it requests a rebind over these views.
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Marks the binding as pending; any non-zero value counts.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Returns true while a rebind is pending, that is, until executeBindings has zeroed the
        // mark.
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
        // Copies and zeroes the mark under the lock, so an invalidation arriving afterwards is
        // kept for the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // batch finished
  }
}
