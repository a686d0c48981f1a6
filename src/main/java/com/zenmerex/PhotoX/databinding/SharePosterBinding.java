/*
 * Holds typed references to a poster layout whose root FrameLayout includes base_bar directly. The
 * root also contains two FrameLayouts, three CircleImageViews, a background ImageView and four
 * TextViews. The constructor maps twelve slots, makes the bar a contained binding, clears the
 * root's tag, attaches to the root and calls invalidateAll. Rebind state has two parts, this
 * binding's mDirtyFlags and the bar's own flags, and each rebind method handles them in that
 * order.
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

public class SharePosterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final FrameLayout flayoutInvite;
    @NonNull
    public final FrameLayout flayoutShot;
    @NonNull
    public final ImageView ivBgLikeness;
    @NonNull
    public final CircleImageView ivCode;
    @NonNull
    public final CircleImageView ivHead;
    @NonNull
    public final CircleImageView ivHeadCircle;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNameCircle;
    @NonNull
    public final TextView tvPersonNum;
    @NonNull
    public final TextView tvPicNum;
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Twelve slots: root 0, included bar 1 and ten id-mapped views 2 to 11.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // Include index 0 places base_bar directly inside the root, and its binding fills slot 1.
        sIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{1},
                new int[]{R.layout.base_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flayout_shot, 2);
        sViewsWithIds.put(R.id.iv_head_circle, 3);
        sViewsWithIds.put(R.id.tv_name_circle, 4);
        sViewsWithIds.put(R.id.iv_code, 5);
        sViewsWithIds.put(R.id.iv_bg_likeness, 6);
        sViewsWithIds.put(R.id.iv_head, 7);
        sViewsWithIds.put(R.id.tv_name, 8);
        sViewsWithIds.put(R.id.tv_pic_num, 9);
        sViewsWithIds.put(R.id.tv_person_num, 10);
        sViewsWithIds.put(R.id.flayout_invite, 11);
    }

    public SharePosterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The slot count must cover every index used above; 11 is the highest, so 12 slots are
        // needed.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.baseBar = (BaseBarBinding) bindings[1];
        setContainedBinding(this.baseBar);
        this.flayoutInvite = (FrameLayout) bindings[11];
        this.flayoutShot = (FrameLayout) bindings[2];
        this.ivBgLikeness = (ImageView) bindings[6];
        this.ivCode = (CircleImageView) bindings[5];
        this.ivHead = (CircleImageView) bindings[7];
        this.ivHeadCircle = (CircleImageView) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName = (TextView) bindings[8];
        this.tvNameCircle = (TextView) bindings[4];
        this.tvPersonNum = (TextView) bindings[10];
        // tvPicNum takes slot 9 and tvPersonNum slot 10, per R.id.tv_pic_num and
        // R.id.tv_person_num above.
        this.tvPicNum = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // The bar is invalidated along with this binding, so both rerun on the next pass.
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
        // Checked after this binding's own flags, so a clean parent still reports pending work
        // left in the bar.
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
