/*
 * Gives a list dialog direct access to its close area, title text and RecyclerView inside an
 * UpDownBaseView root. The constructor resolves the views through the id table once and then
 * invalidates. The other methods keep only a pending-rebind flag, because no values are bound to
 * the views.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class ListDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Ids map to array slots 1 to 3. mapBindings puts the root in slot 0, hence the size of 4
        // below.
        viewIdMap.put(R.id.llayout_close, 1);
        viewIdMap.put(R.id.tv_title, 2);
        viewIdMap.put(R.id.recycler_view, 3);
    }

    private long dirtyFlags = -1;
    @NonNull
    public final LinearLayout closeLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final com.component.ui.weights.UpDownBaseView rootView;

    public ListDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 0);
        final Object[] _bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        this.closeLayout = (LinearLayout)_bindings[1];
        this.recyclerView = (RecyclerView)_bindings[3];
        this.titleText = (TextView)_bindings[2];
        this.rootView = (com.component.ui.weights.UpDownBaseView) _bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        // Leaves the binding flagged as pending until the first executeBindings pass.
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
            // Only the flag decides the result, since there are no child bindings to ask.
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
            // Read and cleared together under the lock. After this, hasPendingBindings returns
            // false until invalidateAll runs again.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
