/*
 * Binds a screen with an EditText and an indicator TextView under a LinearLayout root, plus an
 * included base_bar_user bar held as a TitleBarBinding. The constructor maps the tree once into a
 * four-slot array, casts each slot and registers the bar as a contained binding. Invalidation, the
 * pending check and the binding pass each handle this binding's dirtyFlags under its lock and then
 * repeat the call on the bar. As a result, pending work in either one keeps the whole screen
 * marked for rebinding.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.user.R;

public class EditTextWithIndicatorBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final TitleBarBinding baseBar;
    @NonNull
    public final EditText editText;
    @NonNull
    public final TextView textIndicator;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // The table is sized for the four binding slots. The root at slot 0 includes
        // base_bar_user, whose binding lands at slot 1.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"base_bar_user"}, new int[] {1}, new int[] {R.layout.base_bar_user});
        sViewsWithIds = new SparseIntArray();
        // Ids come from two R classes: edit_text maps to slot 2 and tv_text_indicator to slot 3.
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.edit_text, 2);
        sViewsWithIds.put(R.id.tv_text_indicator, 3);
    }

    private long dirtyFlags = -1L;

    public EditTextWithIndicatorBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The third argument, 1, gives the base class one local field to track, unlike the leaf
        // bindings, which pass 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.editText = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.baseBar = (TitleBarBinding) bindings[1];
        // Registers the title bar as a child, so a rebind it requests is routed through this
        // binding.
        setContainedBinding(this.baseBar);
        this.textIndicator = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The value 2 replaces whatever bits were set; any nonzero value is enough for
            // hasPendingBindings.
            dirtyFlags = 2L;
        }
        baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the bar counts as pending here because executeBindings runs the bar's
        // bindings too.
        if (baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(baseBar);
    }
}
