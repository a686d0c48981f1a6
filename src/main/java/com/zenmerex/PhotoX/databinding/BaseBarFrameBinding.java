/*
 * Binds a layout whose LinearLayout root holds an included base_bar layout and a FrameLayout
 * container, and exposes them as fields. The constructor resolves the three views into one array,
 * registers the included binding as a child, then marks everything dirty. invalidateAll,
 * hasPendingBindings and executeBindings each also act on the child binding, so rebinding this
 * layout rebinds base_bar as well.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenmerex.PhotoX.R;

public class BaseBarFrameBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Three slots: 0 is the root, 1 is the included base_bar binding and 2 is the frame
        // container. mapBindings is called with the same count.
        includes = new ViewDataBinding.IncludedLayouts(3);
        // Under the view in slot 0, the include tagged base_bar is inflated from
        // R.layout.base_bar, and its binding is stored in slot 1.
        includes.setIncludes(0, new String[] {"base_bar"}, new int[] {1}, new int[] {R.layout.base_bar});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.frame_container, 2);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value. Any nonzero value
     * means a rebind is pending.
     */
    private long dirtyFlags = -1;
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    private final LinearLayout rootView;

    public BaseBarFrameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) 
{
        super(bindingComponent, root, 1);
        final Object[] _bindings = mapBindings(bindingComponent, root, 3, includes, viewIdMap);
        this.baseBar = (BaseBarBinding) _bindings[1];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.baseBar);
        this.frameContainer = (FrameLayout)_bindings[2];
        this.rootView = (LinearLayout) _bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x2L;
        }
        // Passes the invalidation on to the included binding. This requires base_bar to be present
        // in the inflated layout.
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here too, even when this layout's
        // own flags are clear.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Flags are read and cleared under the lock before the child runs. An invalidateAll after
        // this point sets them again and requests another pass.
        executeBindingsOn(baseBar);
    }
}
