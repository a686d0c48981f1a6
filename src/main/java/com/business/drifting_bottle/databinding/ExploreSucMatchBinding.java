/*
 * Locates the views of a successful-match card once, casts each to its type and exposes it twice:
 * under a field named after its layout id and under a second set of alias fields. Some views carry
 * more than one alias; the head image is both avatarView and avatarImage, and the name text is
 * both userName and userNameText. Aliases hold the very same objects, so state set through one
 * name shows through every other. The dirty flag and executeBindings follow the same
 * mark-then-clear cycle as the other bindings here, with nothing applied.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.weight.BubbleElasticityView;
import com.business.drifting_bottle.weight.LoadingView;
import com.business.drifting_bottle.weight.TagsView;
import com.component.ui.weights.CircleImageView;

/**
 * Typed references to the 23 identified views of the match card plus its root; no data is bound
 * into them.
 */
public class ExploreSucMatchBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final BubbleElasticityView bubbleView;
    @NonNull
    public final CardView cardviewCard;
    @NonNull
    public final LinearLayout flayoutBottom;
    @NonNull
    public final FrameLayout flayoutComment;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivCertification;
    @NonNull
    public final CircleImageView ivExploreSucMatchHead;
    @NonNull
    public final ImageView ivExploreSucMatchPic;
    @NonNull
    public final CircleImageView ivOrigin;
    @NonNull
    public final ImageView ivSignalOrigin;
    @NonNull
    public final ImageView ivTurelyHead;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final TagsView llayoutExploreSucTags;
    @NonNull
    public final LinearLayout llayoutInfo;
    @NonNull
    public final LinearLayout llayoutScore;
    @NonNull
    public final TextView tvCommentNum;
    @NonNull
    public final TextView tvExploreSucAge;
    @NonNull
    public final TextView tvExploreSucMatchContent;
    @NonNull
    public final TextView tvExploreSucMatchName;
    @NonNull
    public final TextView tvExploreSucMatchScore;
    @NonNull
    public final TextView tvExploreSucMatchTime;
    @NonNull
    public final TextView tvScanNums;
    /**
     * The same ImageView is exposed again as likeAnimView.
     */
    @NonNull
    public final ImageView viewZanAnimation;
    /**
     * Registered last, at slot 23, so it sets the highest index the slot count must exceed.
     */
    @NonNull
    public final LoadingView loadingView;
    // The same views under the names their callers read.
    public final CircleImageView avatarView;
    public final CircleImageView avatarImage;
    public final CardView cardView;
    public final FrameLayout commentButton;
    public final TextView commentCount;
    public final TextView contentText;
    public final TextView genderAge;
    public final ImageView likeAnimView;
    public final BubbleElasticityView likeButton;
    public final CircleImageView matchedThumb;
    public final ImageView meetBadge;
    public final ImageView meetIcon;
    public final LinearLayout profileArea;
    public final LinearLayout userInfoButton;
    public final LinearLayout resultView;
    public final TextView scoreText;
    public final ImageView signalImage;
    public final ImageView imageArea;
    public final TagsView tagLayout;
    public final TextView userName;
    public final TextView userNameText;
    public final ImageView verifiedIcon;
    public final TextView visitorsText;

    /**
     * Starts at -1; invalidateAll sets 1 and executeBindings sets 0.
     */
    private long dirtyFlags = -1;

    static {
        // The number given with each id, not the order of these calls, decides which slot, and so
        // which field, receives the view.
        viewsWithIds.put(R.id.cardview_card, 1);
        viewsWithIds.put(R.id.iv_explore_suc_match_pic, 2);
        viewsWithIds.put(R.id.iv_certification, 3);
        viewsWithIds.put(R.id.view_zan_animation, 4);
        viewsWithIds.put(R.id.tv_explore_suc_match_content, 5);
        viewsWithIds.put(R.id.llayout_info, 6);
        viewsWithIds.put(R.id.iv_explore_suc_match_head, 7);
        viewsWithIds.put(R.id.iv_turely_head, 8);
        viewsWithIds.put(R.id.tv_explore_suc_match_name, 9);
        viewsWithIds.put(R.id.tv_explore_suc_age, 10);
        viewsWithIds.put(R.id.tv_explore_suc_match_time, 11);
        viewsWithIds.put(R.id.llayout_explore_suc_tags, 12);
        viewsWithIds.put(R.id.iv_arrow, 13);
        viewsWithIds.put(R.id.tv_scan_nums, 14);
        viewsWithIds.put(R.id.flayout_bottom, 15);
        // The only id here from com.business.user.R; the score row must carry that id or
        // llayoutScore, and its alias resultView, stay null.
        viewsWithIds.put(com.business.user.R.id.llayout_score, 16);
        viewsWithIds.put(R.id.iv_origin, 17);
        viewsWithIds.put(R.id.tv_explore_suc_match_score, 18);
        viewsWithIds.put(R.id.iv_signal_origin, 19);
        viewsWithIds.put(R.id.flayout_comment, 20);
        viewsWithIds.put(R.id.tv_comment_num, 21);
        // The id is bubbleview; the view goes to bubbleView and is aliased as likeButton.
        viewsWithIds.put(R.id.bubbleview, 22);
        viewsWithIds.put(R.id.loading_view, 23);
    }

    public ExploreSucMatchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        // 24 slots: root at 0 plus ids 1 through 23. Adding a view needs a new slot and a higher
        // count here.
        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                24,                  // numBindings
                includes,
                viewsWithIds);

        // Each cast must match the runtime type of the view carrying that id; a mismatch throws
        // ClassCastException while the binding is built.
        bubbleView = (BubbleElasticityView) bindings[22];
        cardviewCard = (CardView) bindings[1];
        flayoutBottom = (LinearLayout) bindings[15];
        flayoutComment = (FrameLayout) bindings[20];
        ivArrow = (ImageView) bindings[13];
        ivCertification = (ImageView) bindings[3];
        ivExploreSucMatchHead = (CircleImageView) bindings[7];
        ivExploreSucMatchPic = (ImageView) bindings[2];
        ivOrigin = (CircleImageView) bindings[17];
        ivSignalOrigin = (ImageView) bindings[19];
        ivTurelyHead = (ImageView) bindings[8];
        rootLayout = (FrameLayout) bindings[0];
        // Clears the root's tag; setRootTag below then attaches this binding to the view passed
        // in.
        rootLayout.setTag(null);
        llayoutExploreSucTags = (TagsView) bindings[12];
        llayoutInfo = (LinearLayout) bindings[6];
        llayoutScore = (LinearLayout) bindings[16];
        tvCommentNum = (TextView) bindings[21];
        tvExploreSucAge = (TextView) bindings[10];
        tvExploreSucMatchContent = (TextView) bindings[5];
        tvExploreSucMatchName = (TextView) bindings[9];
        tvExploreSucMatchScore = (TextView) bindings[18];
        tvExploreSucMatchTime = (TextView) bindings[11];
        tvScanNums = (TextView) bindings[14];
        viewZanAnimation = (ImageView) bindings[4];
        loadingView = (LoadingView) bindings[23];
        // Aliases are assigned after every typed field because each copies a field set above;
        // reading a blank final field before it is assigned does not compile, so moving these
        // earlier fails at build time.
        this.avatarView = ivExploreSucMatchHead;
        this.avatarImage = ivExploreSucMatchHead;
        this.cardView = cardviewCard;
        this.commentButton = flayoutComment;
        this.commentCount = tvCommentNum;
        this.contentText = tvExploreSucMatchContent;
        this.genderAge = tvExploreSucAge;
        this.likeAnimView = viewZanAnimation;
        this.likeButton = bubbleView;
        this.matchedThumb = ivOrigin;
        this.meetBadge = ivSignalOrigin;
        // meetBadge and meetIcon both name ivSignalOrigin, just as profileArea and userInfoButton
        // both name llayoutInfo.
        this.meetIcon = ivSignalOrigin;
        this.profileArea = llayoutInfo;
        this.userInfoButton = llayoutInfo;
        // resultView is llayoutScore, the row from slot 16, not a separate view.
        this.resultView = llayoutScore;
        this.scoreText = tvExploreSucMatchScore;
        // signalImage and imageArea both refer to the large picture, ivExploreSucMatchPic, not to
        // ivSignalOrigin.
        this.signalImage = ivExploreSucMatchPic;
        this.imageArea = ivExploreSucMatchPic;
        this.tagLayout = llayoutExploreSucTags;
        this.userName = tvExploreSucMatchName;
        this.userNameText = tvExploreSucMatchName;
        this.verifiedIcon = ivCertification;
        this.visitorsText = tvScanNums;
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending from construction until the first executeBindings; afterwards only a
        // later invalidateAll makes it true again.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing to 0 is the method's only effect on this binding's state.
            this.dirtyFlags = 0;
        }

    }
}
