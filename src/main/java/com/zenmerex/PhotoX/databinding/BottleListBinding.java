/*
 * Holds direct references to the views of an inflated bottle list layout: a nested title bar
 * binding and a RecyclerView. The constructor walks the view tree once to fill those fields, then
 * marks everything dirty. invalidateAll, hasPendingBindings and executeBindings each handle this
 * class's own dirty bits first and then pass the same call to the title bar, so any rebind here
 * also refreshes the title bar.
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

import com.business.drifting_bottle.databinding.TitleBarBinding;
import com.zenmerex.PhotoX.R;

public class BottleListBinding extends ViewDataBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(3);
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @Nullable
    public final TitleBarBinding baseBarBottle;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // The include hangs under the root view (slot 0) and is named base_bar_bottle. Its binding
        // goes into slot 1 of the mapped array. The three slots are therefore 0 for the root, 1
        // for the title bar and 2 for the recycler view.
        sIncludes.setIncludes(0, new String[]{"base_bar_bottle"}, new int[]{1}, new int[]{R.layout.base_bar_bottle});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    /**
     * Starts with all 64 bits set, so hasPendingBindings reports true from the moment the object
     * exists. invalidateAll later narrows it to the single bit 0x2.
     */
    private long mDirtyFlags = -1L;

    public BottleListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.baseBarBottle = (TitleBarBinding) bindings[1];
        // Attaches the title bar as a contained child, so its rebind requests are routed through
        // this binding instead of being scheduled on their own.
        setContainedBinding(this.baseBarBottle);


        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings matched on to find the root.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        baseBarBottle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (baseBarBottle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        executeBindingsOn(baseBarBottle);
    }


}
