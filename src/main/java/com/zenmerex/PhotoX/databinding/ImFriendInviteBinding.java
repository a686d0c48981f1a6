/*
 * Binds a screen whose root frame holds an up-down view containing an included invite layout, plus
 * a friend list. The constructor maps four slots and keeps the included layout's binding as a
 * contained child. invalidateAll, hasPendingBindings and executeBindings first act on this
 * binding's own dirty bits and then forward to that child, so parent and child are invalidated,
 * reported and executed as one unit.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.weights.UpDownBaseView;

public class ImFriendInviteBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @Nullable
    public final ScanFaceBinding layoutImInvite;
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerImFriend;
    @NonNull
    public final UpDownBaseView upDownBaseView;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public ImFriendInviteBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field slot is reserved, and the invalidate-all bit sits just above it, at
        // 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.recyclerImFriend = (android.support.v7.widget.RecyclerView) bindings[3];
        // The up-down view sits in slot 1 because it contains the include, so it was matched by
        // tag and has its tag cleared.
        this.upDownBaseView = (com.component.ui.weights.UpDownBaseView) bindings[1];
        this.upDownBaseView.setTag(null);
        // Slot 2 is the included layout's binding. setContainedBinding ties it to this binding as
        // its container.
        this.layoutImInvite = (ScanFaceBinding) bindings[2];
        setContainedBinding(this.layoutImInvite);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so one call marks both levels dirty before the rebind
        // request.
        layoutImInvite.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is asked only when this binding's own flags are zero, and outside this
        // binding's lock.
        if (layoutImInvite.hasPendingBindings()) {
            return true;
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
        // The include is passed to executeBindingsOn on every pass, whichever bits were set.
        executeBindingsOn(layoutImInvite);
    }

    static {
        // The view in slot 1 contains the layout_im_invite include, whose binding goes to slot 2
        // of four.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        includes.setIncludes(1, new String[]{"layout_im_invite"},
                new int[]{2}, new int[]{com.zenmerex.PhotoX.R.layout.layout_im_invite});
        viewsWithIds = new android.util.SparseIntArray();
        // Only the friend list is found by id. Slots 0 and 1 come from tags and slot 2 from the
        // includes table.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.recycler_im_friend, 3);
    }

}
