package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

/**
 * Binds a fourteen-slot layout with no includes; each named view is looked up by id through
 * sViewsWithIds.
 */
public class RetrospectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    public final android.view.View chartView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final CircleImageView ivHeadMe;
    @NonNull
    public final CircleImageView ivHeadOther;
    @NonNull
    public final LinearLayout llayoutHeadMe;
    @NonNull
    public final LinearLayout llayoutHeadOther;
    @NonNull
    public final RecyclerView recyclerviewPreview;
    @NonNull
    public final RecyclerView recyclerviewTime;
    @NonNull
    public final TextView tvLikeness;
    @NonNull
    public final TextView tvMeName;
    @NonNull
    public final TextView tvMeWord1;
    @NonNull
    public final TextView tvShare;
    @NonNull
    public final View viewDash;
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Slot 0 is the root FrameLayout; ids take slots 1 to 13, e.g. llayout_head_other 1,
        // chartview 6, tv_share 13.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llayout_head_other, 1);
        sViewsWithIds.put(R.id.tv_likeness, 2);
        sViewsWithIds.put(R.id.llayout_head_me, 3);
        sViewsWithIds.put(R.id.tv_me_name, 4);
        sViewsWithIds.put(R.id.tv_me_word1, 5);
        sViewsWithIds.put(R.id.chartview, 6);
        sViewsWithIds.put(R.id.recyclerview_preview, 7);
        sViewsWithIds.put(R.id.view_dash, 8);
        sViewsWithIds.put(R.id.recyclerview_time, 9);
        sViewsWithIds.put(R.id.iv_head_me, 10);
        sViewsWithIds.put(R.id.iv_head_other, 11);
        sViewsWithIds.put(R.id.iv_back, 12);
        sViewsWithIds.put(R.id.tv_share, 13);
    }

    public RetrospectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 is one more than the highest slot, 13; a larger table needs a larger count here.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        // Each cast must match the view type in the layout, or construction throws
        // ClassCastException.
        this.chartView = (android.view.View) bindings[6];
        this.ivBack = (ImageView) bindings[12];
        this.ivHeadMe = (CircleImageView) bindings[10];
        this.ivHeadOther = (CircleImageView) bindings[11];
        this.llayoutHeadMe = (LinearLayout) bindings[3];
        this.llayoutHeadOther = (LinearLayout) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerviewPreview = (RecyclerView) bindings[7];
        this.recyclerviewTime = (RecyclerView) bindings[9];
        this.tvLikeness = (TextView) bindings[2];
        this.tvMeName = (TextView) bindings[4];
        this.tvMeWord1 = (TextView) bindings[5];
        this.tvShare = (TextView) bindings[13];
        // view_dash is kept as a plain View, so any view type is accepted there.
        this.viewDash = (View) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no tracked fields, bit 0x1 marks invalidate-all.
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
        // Taken and cleared under the lock, so changes made during a pass mark the next.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
