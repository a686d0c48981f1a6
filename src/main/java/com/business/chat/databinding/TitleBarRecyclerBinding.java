/*
 * Exposes a title bar's left and more icons and a RecyclerView below them as typed fields.
 * mapBindings fills four slots keyed by sViewsWithIds, and the constructor casts them, clears the
 * root's inflation tag and attaches the binding to the view. The flag methods share dirtyFlags
 * under the binding's lock and only track a pending rebind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmerex.PhotoX.R;

public class TitleBarRecyclerBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The imported R belongs to another module, so only bar_iv_left_icon resolves through it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bar_iv_left_icon, 1);
        // These two ids are written with this package's full R name, because the import points
        // elsewhere.
        sViewsWithIds.put(com.business.chat.R.id.bar_iv_operate_more, 2);
        sViewsWithIds.put(com.business.chat.R.id.hi_recycler_view, 3);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView operateMoreIcon;
    @NonNull
    public final RecyclerView recyclerView;
    // Standard Constructor
    public TitleBarRecyclerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the left icon, the more icon and the list at slots 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.leftIcon = (android.widget.ImageView) bindings[1];
        this.operateMoreIcon = (android.widget.ImageView) bindings[2];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's inflation tag after all three children are cast.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with one bit and requests the rebind outside the lock.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a rebind is still pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long pendingFlags = dirtyFlags;
            // Only the flags change, since no variable is bound to these views.
            dirtyFlags = 0L;
        }
    }
}
