/*
 * Exposes two share texts, to a friend and to a circle, under an UpDownBaseView root. The
 * constructor reads them from the three-slot array that mapBindings builds, then invalidates. The
 * flag methods only track a pending rebind and bind no data.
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

public class ShareBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Friend goes to slot 1 and circle to slot 2. The constructor reads them back from those
        // indexes.
        viewIdMap.put(R.id.tv_share_friend, 1);
        viewIdMap.put(R.id.tv_share_circle, 2);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final TextView shareCircleText;
    @NonNull
    public final TextView shareFriendText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public ShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 and the two share texts.
        final Object[] _bindings = mapBindings(bindingComponent, root, 3, includes, viewIdMap);
        this.shareCircleText = (TextView)_bindings[2];
        this.shareFriendText = (TextView)_bindings[1];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's tag after lookup. setRootTag then stores this binding on the root
        // view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Sets the pending bit. requestRebind below schedules the pass that clears it.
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
            // Clearing the flag under the lock is the entire rebind for this layout.
            this.dirtyFlags = 0;
        }
    }
}
