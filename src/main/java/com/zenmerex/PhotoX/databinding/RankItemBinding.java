/*
 * Holds a rank row's views inside a LinearLayout root: rank, name and energy texts and a circular
 * head image. The constructor reads them from the array that mapBindings fills by id, then marks
 * the binding dirty. The other methods only maintain that flag, because the row binds no values
 * itself.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class RankItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot order is rank 1, head 2, name 3 and energy 4. The root takes slot 0, making five
        // slots in all.
        viewIdMap.put(R.id.tv_rank, 1);
        viewIdMap.put(R.id.iv_head, 2);
        viewIdMap.put(R.id.tv_name, 3);
        viewIdMap.put(R.id.tv_energy, 4);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final android.widget.LinearLayout rootView;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final TextView energyText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView rankText;

    public RankItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        final Object[] _bindings = mapBindings(bindingComponent, root, 5, includes, viewIdMap);
        // The root is read and its tag cleared before the other fields. The order has no effect,
        // because each field reads its own slot.
        this.rootView = (android.widget.LinearLayout) _bindings[0];
        this.rootView.setTag(null);
        this.headImage = (CircleImageView)_bindings[2];
        this.energyText = (TextView)_bindings[4];
        this.nameText = (TextView)_bindings[3];
        this.rankText = (TextView)_bindings[1];
        // Stores this binding on the root view so it can be recovered from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A single set bit marks the row pending. requestRebind then schedules
                // executeBindings.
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
            // Clearing the flag is all executeBindings does here.
            this.dirtyFlags = 0;
        }
    }
}
