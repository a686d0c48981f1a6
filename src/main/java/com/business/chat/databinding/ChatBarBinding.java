/*
 * Keeps typed references to a chat bar layout's views, found once when the binding is built, plus
 * a dirty flag that records whether a rebind is pending. The constructor fills the fields,
 * attaches the binding to the root and marks it dirty. After that, invalidateAll sets the flag,
 * hasPendingBindings reads it and executeBindings clears it, each under this object's lock.
 */
package com.business.chat.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenmerex.PhotoX.R;

public class ChatBarBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the array from mapBindings, with slot 0 kept for the root: the
        // left icon lands in 1, the more button in 2 and the list in 3. The left icon's id comes
        // from the imported R class, the other two from the chat module's.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bar_iv_left_icon, 1);
        sViewsWithIds.put(com.business.chat.R.id.bar_iv_operate_more, 2);
        sViewsWithIds.put(com.business.chat.R.id.recycler_view, 3);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivLeftIcon;
    @NonNull
    public final android.widget.ImageView ivOperateMore;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;

    public ChatBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three mapped ids. Each field below casts its own slot, so
        // a slot that holds another view type fails here, at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivLeftIcon = (android.widget.ImageView) bindings[1];
        this.ivOperateMore = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Drops the tag the layout left on the root once it is mapped; setRootTag then attaches
        // this binding to the root.
        this.rootLayout.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }





    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a binding pass that ends in executeBindings, which clears the flag again.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
