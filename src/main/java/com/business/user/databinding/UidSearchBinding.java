/*
 * Binds a LinearLayout screen holding a uid text, a version text, a clearGlideText view, a uid
 * input and a search button, with no include. It binds no values into those views. The constructor
 * resolves the five views by id into a six-slot array once and casts each into its final field.
 * The overrides only keep a single dirty flag under the object's lock: invalidateAll sets it and
 * schedules a rebind, and executeBindings clears it.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.user.R;

public class UidSearchBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button searchButton;
    @NonNull
    public final TextView clearGlideText;
    @NonNull
    public final EditText uidEditText;
    @NonNull
    public final TextView uidText;
    @NonNull
    public final TextView versionText;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps tv_uid to slot 1, tv_version to 2, tv_clear_glide to 3, edit_uid to 4 and
        // btn_search_uid to 5.
        sViewsWithIds.put(R.id.tv_uid, 1);
        sViewsWithIds.put(R.id.tv_version, 2);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_clear_glide, 3);
        sViewsWithIds.put(R.id.edit_uid, 4);
        sViewsWithIds.put(com.zenmerex.PhotoX.R.id.btn_search_uid, 5);
    }

    /**
     * Starts with all bits set, so the binding reads as pending until the first pass clears it.
     */
    private long dirtyFlags = -1L;

    public UidSearchBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Six slots cover the root at 0 and the five ids. A view of another type at any id makes
        // the casts below throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.searchButton = (Button) bindings[5];
        this.uidEditText = (EditText) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clearGlideText = (TextView) bindings[3];
        this.uidText = (TextView) bindings[1];
        this.versionText = (TextView) bindings[2];
        setRootTag(root);
        // Sets the flag and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under one lock, so an invalidateAll arriving mid-pass
            // keeps the binding pending.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
