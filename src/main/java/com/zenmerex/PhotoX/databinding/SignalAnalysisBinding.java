/*
 * Holds the four views of a signal analysis layout: a root relative layout with title, description
 * and analysis texts. mapBindings fills four slots, the constructor casts each into a final field,
 * clears the root's tag and calls invalidateAll to schedule a pass. A single dirty bit ties
 * invalidateAll, hasPendingBindings and executeBindings together under a lock on the binding, and
 * no view is changed in that pass.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SignalAnalysisBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView analysisSignalText;
    @NonNull
    public final android.widget.TextView signalDescText;
    @NonNull
    public final android.widget.TextView signalTitleText;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;

    public SignalAnalysisBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: slot 0 is the root, matched by tag, and slots 1 to 3 are the three texts
        // found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Field order differs from slot order: the analysis text is slot 3, the description slot 2
        // and the title slot 1.
        this.analysisSignalText = (android.widget.TextView) bindings[3];
        this.signalDescText = (android.widget.TextView) bindings[2];
        this.signalTitleText = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is used because no observable fields were passed to super.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero value means a pass is still owed since the last executeBindings.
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
            // Copy and clear happen in one synchronized block, so a concurrent invalidateAll is
            // either consumed here or left set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        includes = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Title, description and analysis ids map to slots 1, 2 and 3, which the constructor casts
        // read back.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_signal_title, 1);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_signal_desc, 2);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_analysis_signal, 3);
    }

}
