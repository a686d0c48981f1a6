/*
 * Binds the visitor list layout, whose root is an UpDownBaseView wrapping a FrameLayout with a
 * blurred background, a visitor count text, a close icon and a load-more list. Each view is found
 * once in the constructor and kept as a final field. The flag methods only track one
 * pending-rebind bit, since no expressions are bound.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.UpDownBaseView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class VisitorListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All ones until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView blurImage;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final TextView visitorNumText;
    @NonNull
    public final UpDownBaseView upDownView;

    static {
        // Ids map to slots 1 to 5; slot 0 is the UpDownBaseView root.
        sViewsWithIds = new SparseIntArray();
        // The llayout_root id maps to slot 1, which becomes rootLayout even though it is not the
        // root view.
        sViewsWithIds.put(R.id.llayout_root, 1);
        sViewsWithIds.put(R.id.iv_blur_bg, 2);
        sViewsWithIds.put(R.id.tv_visitor_num, 3);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
    }

    public VisitorListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.blurImage = (ImageView) bindings[2];
        this.closeImage = (ImageView) bindings[4];
        // Read from slot 1, the inner FrameLayout; the actual root is upDownView in slot 0.
        this.rootLayout = (FrameLayout) bindings[1];
        this.recyclerView = (LoadMoreRecyclerView) bindings[5];
        this.visitorNumText = (TextView) bindings[3];
        this.upDownView = (UpDownBaseView) bindings[0];
        // Clears the layout tag on the real root, the view mapBindings found by that tag.
        this.upDownView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the bit.
            return this.mDirtyFlags != 0;
        }

    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes and clears the flags under the lock; there are no expressions to evaluate.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
