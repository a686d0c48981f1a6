/*
 * Binds the permission screen: a RelativeLayout root with a RecyclerView, a scanning row with a
 * loading image and info text, a memory image, and a ViewStub for a permission layout. mapBindings
 * fills a 7-slot array, with the root in slot 0 and the id-mapped views in slots 1 to 6. The stub
 * is wrapped in a ViewStubProxy linked to this binding, and executeBindings runs the stub's
 * binding once one exists; the rest of the layout binds no values.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class PermissionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView scanLoadingImage;
    @NonNull
    public final LinearLayout scanningLayout;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Callers reach the stub, its inflated root and any binding through this proxy rather than
     * through a raw ViewStub.
     */
    @NonNull
    public final android.databinding.ViewStubProxy permissionStub;
    @NonNull
    public final ImageView memoryView;
    @NonNull
    public final TextView scanInfoText;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.llayout_scanning, 2);
        sViewsWithIds.put(R.id.iv_scan_loading, 3);
        sViewsWithIds.put(R.id.tv_scan_info, 4);
        sViewsWithIds.put(R.id.stub_permission, 5);
        sViewsWithIds.put(R.id.tv_memory, 6);
    }

    private long mDirtyFlags = -1L;

    public PermissionBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scanLoadingImage = (ImageView) bindings[3];
        this.scanningLayout = (LinearLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[1];
        // Slot 5 holds the raw ViewStub; wrapping it lets the proxy catch the inflated view and
        // build its binding.
        this.permissionStub = new android.databinding.ViewStubProxy((ViewStub) bindings[5]);
        // Gives the proxy this binding to build the inflated layout's binding from once the stub
        // inflates.
        this.permissionStub.setContainingBinding(this);
        this.memoryView = (ImageView) bindings[6];
        this.scanInfoText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets 0x1 so hasPendingBindings reports true until the next pass clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked here; an inflated stub's binding is not
            // consulted.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // the stub only has a binding once it has been inflated
        if ((permissionStub.getBinding() != null)) {
            // The stub's pass runs inside this one, after this binding's own flags have been
            // cleared.
            executeBindingsOn(permissionStub.getBinding());
        }
    }
}
