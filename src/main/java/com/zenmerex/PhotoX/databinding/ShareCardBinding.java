/*
 * Holds typed references to a card layout: a root FrameLayout exposed as the public rootLayout, a
 * FrameLayout and a LinearLayout for the two heads, three CircleImageViews, a RecyclerView and
 * three TextViews. It has no includes. Construction maps ten slots, clears the root's tag,
 * attaches itself to the root and calls invalidateAll. The single flag that invalidateAll sets is
 * cleared by executeBindings, which applies no expressions, so a pass only ends the pending state.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class ShareCardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final FrameLayout flayoutHeadMe;
    @NonNull
    public final CircleImageView ivCode;
    @NonNull
    public final CircleImageView ivHeadMe;
    @NonNull
    public final CircleImageView ivHeadOther;
    @NonNull
    public final LinearLayout llayoutHeadOther;
    @NonNull
    public final RecyclerView recyclerviewPreview;
    @NonNull
    public final TextView tvLikeness;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvWord1;
    /**
     * Starts with all bits set, so the binding is pending until a pass clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        // Ten slots: root 0 and nine id-mapped views 1 to 9; for example, R.id.iv_code is slot 8,
        // so ivCode reads bindings[8].
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flayout_head_me, 1);
        sViewsWithIds.put(R.id.tv_word1, 2);
        sViewsWithIds.put(R.id.llayout_head_other, 3);
        sViewsWithIds.put(R.id.iv_head_me, 4);
        sViewsWithIds.put(R.id.iv_head_other, 5);
        sViewsWithIds.put(R.id.tv_likeness, 6);
        sViewsWithIds.put(R.id.recyclerview_preview, 7);
        sViewsWithIds.put(R.id.iv_code, 8);
        sViewsWithIds.put(R.id.tv_name, 9);
    }

    public ShareCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.flayoutHeadMe = (FrameLayout) bindings[1];
        this.ivCode = (CircleImageView) bindings[8];
        this.ivHeadMe = (CircleImageView) bindings[4];
        this.ivHeadOther = (CircleImageView) bindings[5];
        this.llayoutHeadOther = (LinearLayout) bindings[3];
        this.recyclerviewPreview = (RecyclerView) bindings[7];
        this.tvLikeness = (TextView) bindings[6];
        this.tvName = (TextView) bindings[9];
        this.tvWord1 = (TextView) bindings[2];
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
            // Any nonzero value means a rebind is still due.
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
