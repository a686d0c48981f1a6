/*
 * Provides typed fields for a screen whose FrameLayout root holds a large background image, a
 * title RelativeLayout with its text, and a RecyclerView. Nothing is bound and nothing is
 * included, so the binding state is a single dirty bit. The constructor resolves five slots in one
 * mapBindings pass, clears the root's tag, marks the root with this binding and invalidates.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

public class UniverseBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Four ids take slots 1 to 4; title_tv comes from another module's R class and lands in
        // slot 3.
        viewsWithIds.put(R.id.big_bg_ig, 1);
        viewsWithIds.put(R.id.title_view, 2);
        viewsWithIds.put(com.business.user.R.id.title_tv, 3);
        viewsWithIds.put(R.id.universe_group_rv, 4);
    }
    // views
    @NonNull
    public final ImageView bigBg;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout titleView;
    @NonNull
    public final RecyclerView universeGroup;
    @NonNull
    public final FrameLayout root;

    private long dirtyFlags = -1;

    public UniverseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // No local fields, so invalidateAll sets bit 0x1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.bigBg = (ImageView) bindings[1];
        this.titleText = (TextView) bindings[3];
        this.titleView = (RelativeLayout) bindings[2];
        this.universeGroup = (RecyclerView) bindings[4];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);

        setRootTag(root);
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
            // Copy and reset happen inside one synchronized block. An invalidateAll on another
            // thread therefore either lands before the reset and is consumed, or lands after it
            // and stays pending.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
