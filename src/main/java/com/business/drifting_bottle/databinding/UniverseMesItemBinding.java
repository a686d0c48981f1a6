/*
 * Binds a message item whose LinearLayout root includes item_universe_mes_content, exposing that
 * include as includedItem next to a head card and two other views. Invalidation, pending checks
 * and execution all cascade to the included binding, so one call on this wrapper keeps both in
 * step.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;

/**
 * UniverseMesItemBinding - 通过DataBinding生成类绑定，包含 item_universe_mes_content 布局
 */
public class UniverseMesItemBinding extends ViewDataBinding {
    /**
     * Sized 5 to match the slot count passed to mapBindings.
     */
    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(5);
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Within root slot 0, the include item_universe_mes_content is placed at slot 1 as a child
        // binding.
        includes.setIncludes(0, new String[]{"item_universe_mes_content"}, new int[]{1}, new int[]{R.layout.item_universe_mes_content});
        viewIdMap.put(R.id.item_universe_mes_head_cv, 2);
        viewIdMap.put(R.id.item_universe_mes_rate_tv, 3);
        viewIdMap.put(R.id.item_universe_mes_image_ig, 4);
    }

    // Views
    @NonNull
    public final CardView headCard;

    @NonNull
    public final ImageView rateText;

    @NonNull
    public final TextView imageIg;

    @Nullable
    public final UniverseItemContentBinding includedItem;

    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public UniverseMesItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // One local field here, against 0 in the bindings without an include.
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 5, includes, viewIdMap);
        this.includedItem = (UniverseItemContentBinding) bindings[1];
        // Registers this binding as the child's container, so the child's rebind requests run
        // through this one.
        setContainedBinding(this.includedItem);
        this.headCard = (CardView) bindings[2];
        this.imageIg = (TextView) bindings[4];
        this.rateText = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses 2 rather than 1; any nonzero value marks the binding pending.
            dirtyFlags = 2L;
        }
        // The child is invalidated as well, so both refresh in the same pass.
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
        // Pending if either this binding or the child still has work.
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
        // After clearing its own flag, runs the child's pending bindings in the same pass.
        executeBindingsOn(this.includedItem);
    }
}
