/*
 * Gives a send-to screen its back button, RecyclerView, names text and send text inside an
 * UpDownBaseView root. The constructor finds each view once through the id table. invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear a pending flag, since no values
 * are bound.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class SendToBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 1 to 4 are assigned in this order. Slot 0 is reserved for the root.
        viewIdMap.put(R.id.iv_back, 1);
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.tv_names, 3);
        viewIdMap.put(R.id.tv_send, 4);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView namesText;
    @NonNull
    public final TextView sendText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public SendToBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        // Five slots match the four mapped ids plus the root.
        final Object[] _bindings = mapBindings(bindingComponent, root, 5, includes, viewIdMap);
        this.backButton = (ImageView)_bindings[1];
        this.recyclerView = (RecyclerView)_bindings[2];
        this.namesText = (TextView)_bindings[3];
        this.sendText = (TextView)_bindings[4];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's tag after lookup, before setRootTag attaches this binding to it.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A nonzero value reads as pending until executeBindings resets it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The lock matches the writers, so this check never sees a partly written long.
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
            dirtyFlags = this.dirtyFlags;
            // Reset in the same locked step as the read. The method does nothing else.
            this.dirtyFlags = 0;
        }
    }
}
