/*
 * Binds a self-sent universe item: a LinearLayout root holding the shared
 * item_universe_mes_content include plus a send image and a round signal image. Like
 * UniverseMesItemBinding, it forwards invalidation, pending checks and execution to includedItem.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class UniverseSelfSendItemBinding extends ViewDataBinding {

    /**
     * Size 4 equals the slot count passed to mapBindings below.
     */
    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(4);

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Root slot 0 contains the include, whose binding goes to slot 1; slots 2 and 3 are plain
        // views.
        includes.setIncludes(0, new String[]{"item_universe_mes_content"}, new int[]{1}, new int[]{R.layout.item_universe_mes_content});
        viewIdMap.put(R.id.universe_item_self_sendimg_ig, 2);
        viewIdMap.put(R.id.self_send_signal_ig, 3);
    }

    // Views
    @NonNull
    public final CircleImageView signalImage;

    @NonNull
    public final ImageView sendImage;

    @Nullable
    public final UniverseItemContentBinding includedItem;

    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public UniverseSelfSendItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // One local field, as in the other wrapper with an include.
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewIdMap);
        this.includedItem = (UniverseItemContentBinding) bindings[1];
        // Makes this binding the child's container, so the child rebinds along with it.
        setContainedBinding(this.includedItem);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.signalImage = (CircleImageView) bindings[3];
        this.sendImage = (ImageView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The nonzero value 2 marks this binding pending.
            dirtyFlags = 2L;
        }
        // The child is invalidated too, so a full refresh covers both.
        this.includedItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Checks its own flag first, then the child's.
        if (this.includedItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long pendingFlags;
        synchronized (this) {
            pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the child's bindings after this binding's flag is cleared.
        executeBindingsOn(this.includedItem);
    }
}
