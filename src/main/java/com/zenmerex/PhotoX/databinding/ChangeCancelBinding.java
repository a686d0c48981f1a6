/*
 * Binds a layout whose root is an UpDownBaseView holding two TextViews, and exposes them as public
 * fields found by resource ID. All lookups happen once in the constructor. Afterwards the class
 * only tracks a dirty flag through invalidateAll, hasPendingBindings and executeBindings, and
 * every read or write of that flag is done under the instance lock.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class ChangeCancelBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.TextView cancelText;

    @NonNull
    public final android.widget.TextView changeText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView upDownView;

    public ChangeCancelBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, then the IDs the static block maps to 1 and 2; each cast
        // below throws ClassCastException if the layout holds a different view type in that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.cancelText = (android.widget.TextView) bindings[2];
        this.changeText = (android.widget.TextView) bindings[1];
        this.upDownView = (com.component.ui.weights.UpDownBaseView) bindings[0];
        // The root's plain tag is cleared once the view has been found; setRootTag on the next
        // line then attaches this binding to the root view.
        this.upDownView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Called outside the lock, so the scheduled rebind can take the lock itself in
        // executeBindings without waiting on this thread.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // Maps each view ID to its slot in the array that mapBindings returns, here changeText to
        // 1 and cancelText to 2.
        sViewsWithIds.put(R.id.tv_change, 1);
        sViewsWithIds.put(R.id.tv_cancel, 2);
        viewsWithIds = sViewsWithIds;
    }
}
