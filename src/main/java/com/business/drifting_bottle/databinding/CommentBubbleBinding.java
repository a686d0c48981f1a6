/*
 * Binds the comment bubble layout: a FrameLayout root wrapping nested LinearLayouts, a FrameLayout
 * and a circular image. All of these are found once in the constructor and held as final fields.
 * No values are bound, so the flag methods only record and clear one pending-rebind bit.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class CommentBubbleBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts all ones until the constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final FrameLayout bubbleLayout;
    @NonNull
    public final CircleImageView bubbleImage;
    @NonNull
    public final LinearLayout bubbleContainer;
    @NonNull
    public final LinearLayout commentLayout;
    @NonNull
    public final LinearLayout rootContainer;
    @NonNull
    private final FrameLayout rootLayout;


    static {
        // mapBindings places each view whose id is listed here at the paired slot; slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        // The view with the llayout_root id goes to slot 1 and becomes rootContainer. It is
        // separate from rootLayout, the FrameLayout in slot 0.
        sViewsWithIds.put(R.id.llayout_root, 1);
        sViewsWithIds.put(R.id.llayout_bubble, 2);
        sViewsWithIds.put(R.id.flayout_bubble, 3);
        sViewsWithIds.put(R.id.iv_bubble, 4);
        sViewsWithIds.put(R.id.llayout_comment, 5);
    }

    public CommentBubbleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, one more than the highest id-mapped slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bubbleLayout = (FrameLayout) bindings[3];
        this.bubbleImage = (CircleImageView) bindings[4];
        this.bubbleContainer = (LinearLayout) bindings[2];
        this.commentLayout = (LinearLayout) bindings[5];
        this.rootContainer = (LinearLayout) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // The root is found through its layout tag, which is cleared here; the other views are
        // found by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty, so executeBindings runs once on the next pass.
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
            // Takes and clears the flags under the lock; no expressions follow.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
