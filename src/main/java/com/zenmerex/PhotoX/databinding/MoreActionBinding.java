/*
 * Exposes the four text actions of a more-actions sheet (delete, mark, group report and cancel)
 * along with its UpDownBaseView root. The constructor finds the views once. The flag methods only
 * track whether a rebind is pending, and executeBindings binds no values.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class MoreActionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 to 4 are assigned in this order. Slot 0 is the root, so mapBindings is asked for
        // five.
        viewIdMap.put(R.id.tv_delete, 1);
        viewIdMap.put(R.id.tv_mark, 2);
        viewIdMap.put(R.id.tv_group_report, 3);
        viewIdMap.put(R.id.tv_cancel, 4);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView deleteText;
    @NonNull
    public final TextView groupReportText;
    @NonNull
    public final TextView markText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public MoreActionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        final Object[] _bindings = mapBindings(bindingComponent, root, 5, includes, viewIdMap);
        // Fields are assigned by slot number, not declaration order. For example, cancelText comes
        // from slot 4, which is tv_cancel.
        this.cancelText = (TextView)_bindings[4];
        this.deleteText = (TextView)_bindings[1];
        this.groupReportText = (TextView)_bindings[3];
        this.markText = (TextView)_bindings[2];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's tag after lookup. setRootTag then links the root view to this binding.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Any nonzero value means pending. requestRebind queues the pass that clears it.
                dirtyFlags = 0x1L;
        }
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
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so no pending mark is dropped
            // between them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
