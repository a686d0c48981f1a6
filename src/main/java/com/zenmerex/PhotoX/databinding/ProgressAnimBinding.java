/*
 * Holds typed references to a layout under a root FrameLayout, with no includes: two
 * CircleImageViews, a name TextView, a progress TextView and two ImageViews. Construction maps
 * seven slots, clears the root's tag, attaches this binding to the root and calls invalidateAll.
 * The only binding state is mDirtyFlags: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings resets it to zero.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class ProgressAnimBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final ImageView ivAnimator;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final CircleImageView ivHeadMe;
    @NonNull
    public final CircleImageView ivHeadOther;
    @NonNull
    public final TextView tvMeName;
    @NonNull
    public final TextView tvProgress;
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // With no included layouts, the array needs only the root plus the six id-mapped views,
        // seven slots in all.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_head_me, 1);
        sViewsWithIds.put(R.id.iv_head_other, 2);
        sViewsWithIds.put(R.id.tv_me_name, 3);
        sViewsWithIds.put(R.id.iv_animator, 4);
        sViewsWithIds.put(R.id.tv_progress, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
    }

    public ProgressAnimBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivAnimator = (ImageView) bindings[4];
        this.ivBack = (ImageView) bindings[6];
        this.ivHeadMe = (CircleImageView) bindings[1];
        this.ivHeadOther = (CircleImageView) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root so it does not stay on the view.
        this.rootLayout.setTag(null);
        this.tvMeName = (TextView) bindings[3];
        this.tvProgress = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
