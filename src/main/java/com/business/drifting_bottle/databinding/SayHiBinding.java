/*
 * Wraps a greeting layout of one text view in a LinearLayout and exposes both as fields. With no
 * bound expressions, its only state is one dirty flag that invalidateAll sets and executeBindings
 * clears.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class SayHiBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // One id gives slot 1; slot 0 is the root, hence size 2 in mapBindings.
        viewIdMap.put(R.id.tv_say_hi, 1);
    }

    // Views
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView sayHiText;

    private long dirtyFlags = -1;

    public SayHiBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Slot 0 must be a LinearLayout and slot 1 a TextView for the casts below.
        final Object[] bindings = mapBindings(bindingComponent, view, 2, includes, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sayHiText = (TextView) bindings[1];
        setRootTag(view);
        // Called last, so the flag goes from -1 to 1 and a rebind is queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that executeBindings uses to clear it.
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            // Set to 0, and nothing else happens in this pass.
            pendingFlags = this.dirtyFlags;
            // Clear dirty flags
            this.dirtyFlags = 0;
        }
    }
}
