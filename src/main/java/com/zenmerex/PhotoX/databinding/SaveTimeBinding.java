/*
 * Holds direct references to the four views of a save-time screen: the root LinearLayout, a left
 * bar icon, a title and a content TextView. Lookup happens once through mapBindings, with no
 * includes. Nothing is bound, so invalidation just sets flag 0x1 and requests a rebind, and
 * executeBindings only clears that flag.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class SaveTimeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();

    static {
        // Indices 1 to 3 must stay distinct and below the 4 slots passed to mapBindings. Slot 0 is
        // the root.
        VIEW_ID_TO_INDEX.put(R.id.bar_iv_left_icon, 1);
        VIEW_ID_TO_INDEX.put(R.id.tv_title, 2);
        VIEW_ID_TO_INDEX.put(R.id.tv_save_time_content, 3);
    }

    @NonNull
    public final ImageView ivBarLeftIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvSaveTimeContent;
    @NonNull
    public final TextView tvTitle;
    private long dirtyFlags = -1;

    public SaveTimeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_ID_TO_INDEX);
        this.ivBarLeftIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's binding tag is cleared once the root has been mapped. setRootTag then marks
        // the root with this binding.
        this.rootLayout.setTag(null);
        this.tvSaveTimeContent = (TextView) bindings[3];
        this.tvTitle = (TextView) bindings[2];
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
        // No variables are bound; only the pending flags are cleared.
        long dirtyFlags = 0;
        // The flag is read and zeroed in one locked step. Because no view depends on it, nothing
        // runs afterwards.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
