/*
 * Binds the bottle edit layout: a LinearLayout root holding an included title bar plus image, text
 * and edit views, each looked up once by slot in the constructor. The included layout has its own
 * TitleBarBinding, which is registered as a contained child. invalidateAll, hasPendingBindings and
 * executeBindings each pass to that child after handling this binding's own flag, so the outer and
 * inner bindings stay in step.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.ui.weights.CircleImageView;

public class BottleEditBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts all ones; the constructor's invalidateAll resets it to 0x2.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final EditText editText;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView certificationImage;
    @NonNull
    public final CircleImageView signalImage;
    @NonNull
    public final TextView localText;
    @NonNull
    public final TextView timeText;
    @Nullable
    public final TitleBarBinding baseBar;

    static {
        // Seven slots: 0 is the root, 1 is the included bar binding, and 2 to 6 are the id-matched
        // views below.
        sIncludes = new IncludedLayouts(7);
        // The include sits inside the view in slot 0. Its binding goes to slot 1 and is inflated
        // from base_bar_bottle.
        sIncludes.setIncludes(
                0
                , new String[]{"base_bar_bottle"}
                , new int[]{1}
                , new int[]{R.layout.base_bar_bottle});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_signal_init, 2);
        // This id comes from another module's R class, unlike the others in this map.
        sViewsWithIds.put(com.business.chat.R.id.tv_time, 3);
        sViewsWithIds.put(R.id.tv_local, 4);
        sViewsWithIds.put(R.id.iv_certification, 5);
        sViewsWithIds.put(R.id.edit_text, 6);
    }

    public BottleEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the count of local observable fields; it is one here.
        super(bindingComponent, root, 1);
        // Fills the 7 slots described in the static block. If a slot number changes there, the
        // matching cast below must change with it.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.editText = (EditText) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.certificationImage = (ImageView) bindings[5];
        this.signalImage = (CircleImageView) bindings[2];
        this.localText = (TextView) bindings[4];
        this.timeText = (TextView) bindings[3];
        // Slot 1 holds a binding object rather than a view, as set up by the include entry.
        this.baseBar = (TitleBarBinding) bindings[1];
        // Links the bar binding to this one as its container.
        setContainedBinding(this.baseBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, then invalidates the included bar as well, so a full rebind
            // covers both layouts.
            this.mDirtyFlags = 0x2L;
        }
        this.baseBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding or the included bar still has unapplied
        // changes.
        if (this.baseBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Runs the bar's pending bindings within this pass; the outer layout has no expressions of
        // its own.
        executeBindingsOn(this.baseBar);
    }
}
