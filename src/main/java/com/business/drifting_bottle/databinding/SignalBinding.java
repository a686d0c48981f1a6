/*
 * Holds the views of a signal screen under a FrameLayout root: a load-more list, two FrameLayouts,
 * a title, a close icon, a round path image and a LinearLayout for sending. There are no includes
 * and no bound values, so a single flag bit covers all binding state. The constructor fills the
 * fields from one mapBindings pass over eight slots and invalidates, requesting a rebind right
 * away. executeBindings only resets the flag.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;

public class SignalBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Seven ids map to slots 1 to 7 in table order, starting with the list at 1. Slot 0 is the
        // root, giving the 8 slots requested in the constructor.
        viewsWithIds.put(R.id.recyclerview, 1);
        viewsWithIds.put(R.id.flayout_alpha, 2);
        viewsWithIds.put(R.id.flayout_bar, 3);
        viewsWithIds.put(com.business.user.R.id.title_tv, 4);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.iv_close, 5);
        viewsWithIds.put(R.id.iv_send_signal, 6);
        viewsWithIds.put(R.id.iv_path, 7);
    }
    // views
    @NonNull
    public final FrameLayout alphaLayer;
    @NonNull
    public final FrameLayout barLayer;
    /**
     * This root is public, unlike the private root field in several sibling classes, so callers
     * can reach the top FrameLayout directly.
     */
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final CircleImageView pathImage;
    @NonNull
    public final LinearLayout sendSignalIcon;
    @NonNull
    public final LoadMoreRecyclerView recyclerView;
    @NonNull
    public final TextView titleText;

    private long dirtyFlags = -1;

    public SignalBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {

        // No local fields, so invalidateAll uses flag 0x1.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.alphaLayer = (FrameLayout) bindings[2];
        this.barLayer = (FrameLayout) bindings[3];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.closeIcon = (ImageView) bindings[5];
        // Slot 7 came from iv_path in the id table.
        this.pathImage = (CircleImageView) bindings[7];
        this.sendSignalIcon = (LinearLayout) bindings[6];
        this.recyclerView = (LoadMoreRecyclerView) bindings[1];
        this.titleText = (TextView) bindings[4];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment is enough because 0x1 is the only flag this class ever sets.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
