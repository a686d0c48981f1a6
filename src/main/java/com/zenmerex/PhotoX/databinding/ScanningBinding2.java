/*
 * Maps the eleven views of a scanning screen into final fields in one mapBindings pass, together
 * with the root. The views are a bar icon, a title, an operate text, a hint container and its
 * text, an animated ImageView, a progress label, a save-time block and an avatar list. One extra
 * field aliases the hint container so it can be read under a second name. No variables are bound:
 * invalidateAll sets bit 0x1 and requests a rebind, and executeBindings only clears that bit.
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

public class ScanningBinding2 extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    @Nullable
    private static final SparseIntArray VIEW_ID_TO_INDEX = new SparseIntArray();

    static {
        VIEW_ID_TO_INDEX.put(R.id.bar_iv_left_icon, 1);
        VIEW_ID_TO_INDEX.put(R.id.tv_title, 2);
        VIEW_ID_TO_INDEX.put(R.id.tv_scan_operate, 3);
        VIEW_ID_TO_INDEX.put(R.id.rl_scan_hint_container, 4);
        VIEW_ID_TO_INDEX.put(R.id.tv_scan_hint_content, 5);
        VIEW_ID_TO_INDEX.put(R.id.iv_scanning_animator, 6);
        VIEW_ID_TO_INDEX.put(R.id.tv_scanning_progress_content, 7);
        // Slot 8 comes from rl_save_time_container, but the constructor casts it to LinearLayout
        // and stores it in llSaveTimeContainer. That view must therefore be a LinearLayout in the
        // layout.
        VIEW_ID_TO_INDEX.put(R.id.rl_save_time_container, 8);
        VIEW_ID_TO_INDEX.put(R.id.tv_save_time_hint, 9);
        VIEW_ID_TO_INDEX.put(R.id.tv_save_time_content, 10);
        // The highest index, 11, sets the slot count to 12, which is the number handed to
        // mapBindings.
        VIEW_ID_TO_INDEX.put(R.id.rv_avatars, 11);
    }

    @NonNull
    public final ImageView ivBarLeftIcon;
    @NonNull
    public final ImageView ivScanningAnimator;
    @NonNull
    public final LinearLayout llSaveTimeContainer;
    @NonNull
    public final RelativeLayout rlScanHintContainer;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView rvAvatars;
    @NonNull
    public final TextView tvSaveTimeContent;
    @NonNull
    public final TextView tvSaveTimeHint;
    @NonNull
    public final TextView tvScanHintContent;
    @NonNull
    public final TextView tvScanOperate;
    @NonNull
    public final TextView tvScanningProgressContent;
    @NonNull
    public final TextView tvTitle;
    // The same views under the names their callers read.
    public final RelativeLayout scanStatusContainer;
    /**
     * This field has no nullness annotation, but it is assigned from rlScanHintContainer after
     * that field is set. Both final fields therefore reference the same RelativeLayout.
     */
    private long dirtyFlags = -1;

    public ScanningBinding2(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_ID_TO_INDEX);
        this.ivBarLeftIcon = (ImageView) bindings[1];
        this.ivScanningAnimator = (ImageView) bindings[6];
        this.llSaveTimeContainer = (LinearLayout) bindings[8];
        this.rlScanHintContainer = (RelativeLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvAvatars = (RecyclerView) bindings[11];
        this.tvSaveTimeContent = (TextView) bindings[10];
        this.tvSaveTimeHint = (TextView) bindings[9];
        this.tvScanHintContent = (TextView) bindings[5];
        this.tvScanOperate = (TextView) bindings[3];
        this.tvScanningProgressContent = (TextView) bindings[7];
        this.tvTitle = (TextView) bindings[2];
        // This alias must come after the assignment of rlScanHintContainer, because reading that
        // final field before it is set does not compile.
        this.scanStatusContainer = this.rlScanHintContainer;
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
        // Snapshot and reset happen together under the lock, so a flag set by a concurrent
        // invalidateAll is not lost between the read and the clear.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
