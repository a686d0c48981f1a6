/*
 * Binds the views of the signal detail content: avatar, age, VIP icon, name, signal text, a
 * similar-items RecyclerView, the say-hi and unlike buttons, a loading ProgressBar, and the anchor
 * and placeholder views used for layout. mapBindings finds all of them once, in the constructor,
 * and fills a 15-slot array. Each field is a cast of one slot, and the private root
 * ConstraintLayout sits in slot 0. The layout declares no variables, so binding passes only reset
 * the dirty flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.business.user.R;

public class SignalDetailContentBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // ids come from the user, drifting_bottle and chat modules. What matters is that each slot
        // number matches the constructor's cast, for example rv_similar → 8 → rvSimilar.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.place_holder1, 2);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_age, 3);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.iv_vip_icon, 4);
        sViewsWithIds.put(com.business.chat.R.id.tv_name, 5);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.view_bottom_bg, 6);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.tv_signal_content, 7);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.rv_similar, 8);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.left_anchor1, 9);
        // iv_say_hi and iv_unlike take slots 10 and 12, with the right_anchor2 view between them
        // at 11.
        sViewsWithIds.put(R.id.iv_say_hi, 10);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.right_anchor2, 11);
        sViewsWithIds.put(R.id.iv_unlike, 12);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.progress_loading, 13);
        sViewsWithIds.put(com.business.drifting_bottle.R.id.place_holder2, 14);
    }
    // views
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final ImageView ivSayHi;
    @NonNull
    public final ImageView ivUnlike;
    @NonNull
    public final ImageView ivVipIcon;
    @NonNull
    public final View leftAnchor1;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final View placeHolder1;
    @NonNull
    public final View placeHolder2;
    @NonNull
    public final ProgressBar progressLoading;
    @NonNull
    public final View rightAnchor2;
    @NonNull
    public final RecyclerView rvSimilar;
    @NonNull
    public final TextView tvAge;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvSignalContent;
    @NonNull
    public final View viewBottomBg;

    public SignalDetailContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0
        );
        // 15 = 14 mapped ids + the root at slot 0.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivAvatar = (ImageView) bindings[1];
        this.ivSayHi = (ImageView) bindings[10];
        this.ivUnlike = (ImageView) bindings[12];
        this.ivVipIcon = (ImageView) bindings[4];
        this.leftAnchor1 = (View) bindings[9];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is found through its layout tag, which is then cleared.
        this.rootLayout.setTag(null);
        this.placeHolder1 = (View) bindings[2];
        this.placeHolder2 = (View) bindings[14];
        this.progressLoading = (ProgressBar) bindings[13];
        this.rightAnchor2 = (View) bindings[11];
        // Only the view is bound here. The adapter and layout manager must be set by whoever uses
        // the binding.
        this.rvSimilar = (RecyclerView) bindings[8];
        this.tvAge = (TextView) bindings[3];
        this.tvName = (TextView) bindings[5];
        this.tvSignalContent = (TextView) bindings[7];
        this.viewBottomBg = (View) bindings[6];
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        // Marks the binding dirty so a first binding pass is scheduled.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, because there is nothing finer to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a pass is requested but not yet run.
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
            // The copy and reset happen under one lock. The copy is not read, because there are no
            // bound expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
