/*
 * Data binding for the title-and-list layout that exposes the back arrow, title text and
 * RecyclerView and binds no variables. mapBindings returns four slots: slot 0 is the root
 * LinearLayout and slots 1 to 3 follow the ids in the static block. invalidateAll sets a single
 * dirty bit and asks for a rebind, and executeBindings only clears it, all under the object's
 * lock.
 */
package com.component.ui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.chat.R;

public class TitleListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers: back arrow 1, title 2, list 3. The array size 4 passed below leaves slot 0
        // for the root.
        sViewsWithIds.put(R.id.title_back_iv, 1);
        sViewsWithIds.put(R.id.title_content_tv, 2);
        sViewsWithIds.put(R.id.list_rl, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;
    // views
    @NonNull
    public final RecyclerView listRv;
    @NonNull
    public final ImageView titleBackIv;
    @NonNull
    public final TextView titleContentTv;
    /**
     * Set to -1 so that hasPendingBindings() is true until the first executeBindings() call.
     */
    private long dirtyFlags = -1;

    public TitleListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

        // The fields are read by slot index, so a change to the static map must keep these indexes
        // in step.
        this.listRv = (RecyclerView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBackIv = (ImageView) bindings[1];
        this.titleContentTv = (TextView) bindings[2];

        // Set once all views are taken from the array; invalidateAll then queues the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // invalidateAll() always marks the binding dirty again, whatever state it was in.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means pending: -1 from construction, 1 after invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Resetting to 0 completes the rebind; nothing else needs applying because the layout
            // has no bound expressions.
            this.dirtyFlags = 0;

        }
    }

}
