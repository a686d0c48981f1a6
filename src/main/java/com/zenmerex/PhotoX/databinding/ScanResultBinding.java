/*
 * Caches the seven views of a scan-result screen in final fields filled by a single mapBindings
 * pass; they include a ScanStatusView and a RecyclerView for new persons. There are no includes
 * and no bound variables, so the life cycle is only flag bookkeeping. The constructor ends with
 * invalidateAll, which sets bit 0x1 and requests a rebind, and executeBindings later takes and
 * clears that bit without touching any view.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.weights.ScanStatusView;

public class ScanResultBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();

    static {
        VIEW_ID_TO_INDEX.put(R.id.bar_iv_left_icon, 1);
        VIEW_ID_TO_INDEX.put(R.id.tv_title, 2);
        VIEW_ID_TO_INDEX.put(R.id.scan_status_view, 3);
        // The view registered under rl_save_time_container is cast to RelativeLayout in the
        // constructor. That cast must match the view type in the layout, or construction throws
        // ClassCastException.
        VIEW_ID_TO_INDEX.put(R.id.rl_save_time_container, 4);
        VIEW_ID_TO_INDEX.put(R.id.tv_scan_hint_content, 5);
        VIEW_ID_TO_INDEX.put(R.id.rv_new_persons, 6);
    }

    @NonNull
    public final ImageView ivBarLeftIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout rlSaveTimeContainer;
    @NonNull
    public final RecyclerView rvNewPersons;
    @NonNull
    public final ScanStatusView scanStatusView;
    @NonNull
    public final TextView tvScanHintContent;
    @NonNull
    public final TextView tvTitle;
    /**
     * A value of -1 has all 64 bits set, so hasPendingBindings is true from construction until the
     * first executeBindings.
     */
    private long dirtyFlags = -1;

    public ScanResultBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_ID_TO_INDEX);
        this.ivBarLeftIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlSaveTimeContainer = (RelativeLayout) bindings[4];
        this.rvNewPersons = (RecyclerView) bindings[6];
        this.scanStatusView = (ScanStatusView) bindings[3];
        this.tvScanHintContent = (TextView) bindings[5];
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
        // Only this binding's own flag is checked, because it has no included bindings.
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
