/*
 * Exposes an invite item's views under an UpDownBaseView root: a circular head image, a touch icon
 * and an invite text, each looked up once in the constructor. The dirty flag only records whether
 * a rebind is pending. executeBindings clears it and binds nothing.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class InviteItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.iv_head, 1);
        viewIdMap.put(R.id.icon_touch, 2);
        viewIdMap.put(R.id.flayout_invite, 3);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final TextView inviteText;
    @NonNull
    public final ImageView iconTouch;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public InviteItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, then iv_head, icon_touch and flayout_invite at 1 to 3, as
        // viewIdMap assigns them.
        final Object[] _bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        // Slot 3 holds the view with id flayout_invite. That view must be a TextView in the layout
        // for this cast to succeed.
        this.inviteText = (TextView)_bindings[3];
        this.iconTouch = (ImageView)_bindings[2];
        this.headImage = (CircleImageView)_bindings[1];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Drops the root's tag after lookup. setRootTag then attaches this binding to the root
        // view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A nonzero value marks a pending rebind, which requestRebind below schedules.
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
            // Read and cleared under one lock, so a concurrent invalidateAll lands either before
            // the snapshot or after the reset.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
