/*
 * Binds a face-scan screen under an UpDownBaseView root: a circular head image, title and content
 * texts, an invite FrameLayout and a ScanFaceView. The constructor resolves the five views by id
 * into one array, copies them to fields and invalidates. After that, the dirty flag is the only
 * state: invalidateAll sets it and executeBindings clears it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.ScanFaceView;

public class ScanFaceBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.iv_head, 1);
        viewIdMap.put(R.id.tv_title, 2);
        viewIdMap.put(R.id.tv_content, 3);
        viewIdMap.put(R.id.flayout_invite, 4);
        // scanface_view goes to slot 5, the highest index. With the root at 0, the array needs six
        // slots.
        viewIdMap.put(R.id.scanface_view, 5);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final FrameLayout inviteLayout;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final ScanFaceView scanFaceView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public ScanFaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        final Object[] _bindings = mapBindings(bindingComponent, root, 6, includes, viewIdMap);
        this.inviteLayout = (FrameLayout)_bindings[4];
        this.headImage = (CircleImageView)_bindings[1];
        // The cast requires the layout to declare this view as ScanFaceView or a subclass of it.
        this.scanFaceView = (ScanFaceView)_bindings[5];
        this.contentText = (TextView)_bindings[3];
        this.titleText = (TextView)_bindings[2];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's tag once every slot has been read. setRootTag then stores this binding
        // on the root.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // One bit suffices, because the flag only marks that a rebind is owed.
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
            // Read and cleared under the lock, leaving hasPendingBindings false until the next
            // invalidation.
            this.dirtyFlags = 0;
        }
    }
}
