/*
 * Binds a poster sharing layout. It exposes a clipped poster card with background, head images,
 * codes, words and a likeness text, a preview RecyclerView, a close button, and a bottom row of
 * change-poster and share actions. One pass of mapBindings fills twenty-two slots, which the
 * constructor casts into the fields. The root layout field is private and only has its tag
 * cleared. No includes exist, so dirty tracking uses one local bit. executeBindings only resets
 * that bit and leaves every view as it is.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class PosterShareBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    public final CardView flayoutClipRoot;
    @NonNull
    public final FrameLayout flayoutHeadMe;
    @NonNull
    public final FrameLayout flayoutRoot;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final CircleImageView ivCode;
    @NonNull
    public final CircleImageView ivCodeMe;
    @NonNull
    public final CircleImageView ivHeadMe;
    @NonNull
    public final CircleImageView ivHeadOther;
    @NonNull
    public final LinearLayout llayoutBottom;
    @NonNull
    public final LinearLayout llayoutHeadOther;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView posterBgSelf;
    @NonNull
    public final RecyclerView recyclerviewPreview;
    @NonNull
    public final TextView tvChangePoster;
    @NonNull
    public final TextView tvLikeness;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvShareCircle;
    @NonNull
    public final TextView tvShareFriend;
    @NonNull
    public final TextView tvShareInfo;
    @NonNull
    public final TextView tvWord1;
    @NonNull
    public final TextView tvWord2;
    @NonNull
    public final View viewClick;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 21 in layout order. For example, iv_code maps to 12 and iv_code_me
        // to 13, which the constructor casts to CircleImageView for ivCode and ivCodeMe. A cast
        // fails at runtime if the layout puts a different widget class under that id.
        sViewsWithIds.put(R.id.flayout_root, 1);
        sViewsWithIds.put(R.id.flayout_clip_root, 2);
        sViewsWithIds.put(R.id.poster_bg_self, 3);
        sViewsWithIds.put(R.id.flayout_head_me, 4);
        sViewsWithIds.put(R.id.tv_word2, 5);
        sViewsWithIds.put(R.id.tv_word1, 6);
        sViewsWithIds.put(R.id.llayout_head_other, 7);
        sViewsWithIds.put(R.id.iv_head_me, 8);
        sViewsWithIds.put(R.id.iv_head_other, 9);
        sViewsWithIds.put(R.id.tv_likeness, 10);
        sViewsWithIds.put(R.id.recyclerview_preview, 11);
        sViewsWithIds.put(R.id.iv_code, 12);
        sViewsWithIds.put(R.id.iv_code_me, 13);
        sViewsWithIds.put(R.id.tv_name, 14);
        sViewsWithIds.put(R.id.view_click, 15);
        sViewsWithIds.put(R.id.iv_close, 16);
        sViewsWithIds.put(R.id.llayout_bottom, 17);
        sViewsWithIds.put(R.id.tv_change_poster, 18);
        sViewsWithIds.put(R.id.tv_share_friend, 19);
        sViewsWithIds.put(R.id.tv_share_circle, 20);
        sViewsWithIds.put(R.id.tv_share_info, 21);
    }

    /**
     * Initialized to -1, so every bit counts as dirty before the first pass.
     */
    private long mDirtyFlags = -1L;

    public PosterShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // Zero observed local fields: the binding listens to no observable values.
        super(bindingComponent, root, 0);
        // 22 covers the root at slot 0 plus the 21 mapped ids. The count must exceed the highest
        // index in sViewsWithIds, or mapping runs past the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.flayoutClipRoot = (CardView) bindings[2];
        this.flayoutHeadMe = (FrameLayout) bindings[4];
        this.flayoutRoot = (FrameLayout) bindings[1];
        this.ivClose = (ImageView) bindings[16];
        this.ivCode = (CircleImageView) bindings[12];
        this.ivCodeMe = (CircleImageView) bindings[13];
        this.ivHeadMe = (CircleImageView) bindings[8];
        this.ivHeadOther = (CircleImageView) bindings[9];
        this.llayoutBottom = (LinearLayout) bindings[17];
        this.llayoutHeadOther = (LinearLayout) bindings[7];
        // Slot 0 holds the view tagged as the layout root. It is kept private and used here only
        // to clear its tag.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.posterBgSelf = (ImageView) bindings[3];
        this.recyclerviewPreview = (RecyclerView) bindings[11];
        this.tvChangePoster = (TextView) bindings[18];
        this.tvLikeness = (TextView) bindings[10];
        this.tvName = (TextView) bindings[14];
        this.tvShareCircle = (TextView) bindings[20];
        this.tvShareFriend = (TextView) bindings[19];
        this.tvShareInfo = (TextView) bindings[21];
        this.tvWord1 = (TextView) bindings[6];
        this.tvWord2 = (TextView) bindings[5];
        this.viewClick = (View) bindings[15];
        // Stores this binding on the root view for later lookup, before the first rebind is
        // requested.
        setRootTag(root);
        // Ends construction dirty, so a pass is scheduled even though it changes no views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole binding, since no per-field flags exist.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Without included bindings, the local flag is the only source of pending work.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            // Resets the flags under the same lock invalidateAll takes, so a concurrent
            // invalidation is either seen before this clear or sets the bit again afterward.
            mDirtyFlags = 0L;
        }
    }


}
