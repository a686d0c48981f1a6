/*
 * Binds a layout whose root LinearLayout includes base_bar and also has a second LinearLayout, a
 * TextView, a CircleImageView and a RecyclerView. mapBindings fills six slots. The include is
 * wrapped in a BaseBarBinding and registered as contained. Each lifecycle method updates this
 * binding's dirtyFlags and then passes the same call to baseBar.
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

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class SignalPointBinding extends ViewDataBinding {
    
    @Nullable
    private static final IncludedLayouts bindingIncludes;
    @Nullable
    private static final SparseIntArray sparseIdMap;
    
    // Included layouts and view ids mapped to their slots in the bindings array
    static {
        // Slot 0 is the root LinearLayout, which setIncludes(0, ...) marks as holding base_bar.
        // The include's binding lands in slot 2, which leaves slot 1 for llayoutSub and slots 3 to
        // 5 for the mapped ids.
        bindingIncludes = new IncludedLayouts(6);
        bindingIncludes.setIncludes(0,
                new String[]{"base_bar"},
                new int[]{2},
                new int[]{R.layout.base_bar});
        sparseIdMap = new SparseIntArray();
        sparseIdMap.put(R.id.tv_signal_point, 3);
        sparseIdMap.put(R.id.iv_head, 4);
        sparseIdMap.put(R.id.recycler_view, 5);
    }
    
    @Nullable
    public final BaseBarBinding baseBar;
    @NonNull
    public final LinearLayout llayoutRoot;
    @NonNull
    public final CircleImageView ivHead;
    @NonNull
    public final LinearLayout llayoutSub;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvSignalPoint;
    private long dirtyFlags = -1;
    
    public SignalPointBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument, 1, reserves one observed-field bit, so invalidation uses 0x2.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, bindingIncludes, sparseIdMap);
        this.baseBar = (BaseBarBinding) bindings[2];
        // Parent registration, so the bar's rebind requests are routed through this binding.
        setContainedBinding(this.baseBar);
        this.llayoutRoot = (LinearLayout) bindings[0];
        this.llayoutRoot.setTag(null);
        this.ivHead = (CircleImageView) bindings[4];
        this.llayoutSub = (LinearLayout) bindings[1];
        // llayoutSub is found at slot 1 without an id entry, and its tag is cleared once it is
        // located.
        this.llayoutSub.setTag(null);
        this.recyclerView = (RecyclerView) bindings[5];
        this.tvSignalPoint = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The included bar is invalidated along with this binding, after the flag write and
        // outside the lock.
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
        // A pending change in baseBar alone is enough to report pending work.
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
        // Runs the bar's pending bindings now, as part of this rebind.
        executeBindingsOn(baseBar);
    }
}
