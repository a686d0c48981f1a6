/*
 * Holds the views of a ranking dialog under an UpDownBaseView root: a close button, a today-energy
 * text and a RecyclerView. They are resolved once in the constructor, which then invalidates.
 * Later passes only clear the dirty flag, since nothing is bound.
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

public class RankDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Ids go to slots 1 to 3 and the root to slot 0, which is why the constructor asks for
        // four.
        viewIdMap.put(R.id.iv_close, 1);
        viewIdMap.put(R.id.tv_today_energy, 2);
        viewIdMap.put(R.id.recyclerview, 3);
    }

    /**
     * Starts with every bit set, so the binding counts as pending from creation.
     */
    private long dirtyFlags = -1;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView todayEnergyText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public RankDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        final Object[] _bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        this.closeButton = (ImageView)_bindings[1];
        // Slot 3, recyclerview, must be a RecyclerView in the layout, or this cast throws
        // ClassCastException.
        this.recyclerView = (RecyclerView)_bindings[3];
        this.todayEnergyText = (TextView)_bindings[2];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's tag after lookup. setRootTag then stores this binding on the root.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            dirtyFlags = this.dirtyFlags;
            // Read and reset under the lock. hasPendingBindings returns false from here until the
            // next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
