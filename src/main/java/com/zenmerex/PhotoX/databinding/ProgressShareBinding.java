/*
 * Holds typed references to a layout whose root FrameLayout directly includes base_bar. The root
 * also holds two LinearLayouts, an animator ImageView, a progress TextView, two CircleImageViews
 * and a FrameLayout named ivBack. Construction maps nine slots, registers the bar as a contained
 * binding and calls invalidateAll, which dirties this binding and the bar together.
 * executeBindings clears this binding's flags under the lock and then runs the bar's bindings, and
 * hasPendingBindings checks the same two sources in that order.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class ProgressShareBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final ImageView ivAnimator;
    @NonNull
    public final FrameLayout ivBack;
    @NonNull
    public final CircleImageView ivHeadMe;
    @NonNull
    public final CircleImageView ivHeadOther;
    @NonNull
    public final LinearLayout llayoutParent;
    @NonNull
    public final LinearLayout llayoutProgress;
    @NonNull
    public final TextView tvProgress;
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Nine slots: the root (0), the bar (1) and seven id-mapped views (2 to 8); include index
        // 0 means base_bar sits directly under the root.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llayout_parent, 2);
        sViewsWithIds.put(R.id.llayout_progress, 3);
        sViewsWithIds.put(R.id.iv_animator, 4);
        sViewsWithIds.put(R.id.tv_progress, 5);
        sViewsWithIds.put(R.id.iv_head_other, 6);
        sViewsWithIds.put(R.id.iv_head_me, 7);
        sViewsWithIds.put(R.id.iv_back, 8);
    }

    public ProgressShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[1];
        // Registers the bar as a child of this binding, so its rebind requests go through this
        // binding.
        setContainedBinding(this.baseBar);
        this.ivAnimator = (ImageView) bindings[4];
        // Slot 8 comes from R.id.iv_back and is cast to FrameLayout, matching the field's declared
        // type.
        this.ivBack = (FrameLayout) bindings[8];
        this.ivHeadMe = (CircleImageView) bindings[7];
        this.ivHeadOther = (CircleImageView) bindings[6];
        this.llayoutParent = (LinearLayout) bindings[2];
        this.llayoutProgress = (LinearLayout) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvProgress = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An otherwise clean binding still reports pending while the included bar has work left.
        if (baseBar.hasPendingBindings()) {
            return true;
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
        executeBindingsOn(this.baseBar);
    }
}
