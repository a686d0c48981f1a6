/*
 * Binds a photo list screen. A text-frame root holds a sticky view carrying an included toolbar,
 * an included empty-permission layout, a list, a date scroll bar, a progress ring, an anchor view,
 * a capture text and a go-to-top view. The constructor fills ten slots with mapBindings and casts
 * each to its field. invalidateAll, hasPendingBindings and executeBindings handle this binding's
 * own dirty bits first and then forward to both child bindings, toolbar before permission, so all
 * three bindings stay in step.
 */
package com.zenmerex.PhotoX.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.weights.StickyView;
import com.zenmerex.PhotoX.weights.CircleProgressBar;
import com.zenmerex.PhotoX.weights.DateScrollBarView;
import com.zenmerex.PhotoX.weights.GotoTopView;

public class PhotoListBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    @NonNull
    public final android.view.View bottomLeftAnchor;
    @NonNull
    public final DateScrollBarView dateScrollBar;
    @NonNull
    public final CircleProgressBar progressView;
    @Nullable
    public final ApplyPermissionBinding emptyPermission;
    @NonNull
    private final com.zenmerex.PhotoX.weights.TextFrameLayout textFrame;
    @NonNull
    public final android.support.v7.widget.RecyclerView ptrContent;
    @Nullable
    public final PhotoToolbarBinding stickyHeadChoosePhoto;
    @NonNull
    public final StickyView stickyView;

    @NonNull
    public final android.widget.TextView captureText;
    @NonNull
    public final GotoTopView gotoTopView;
    // Dirty bits; non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    /**
     * Ten slots: 0 is the text frame root, 1 the sticky view, 2 and 3 the two includes, and 4 to 9
     * views found by id. Only slots 2 and 3 are passed to setContainedBinding.
     */
    public PhotoListBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable field slots are reserved, so the invalidate-all bit is 0x4, one place
        // above the two bits those slots would take.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewsWithIds);
        this.bottomLeftAnchor = (android.view.View) bindings[7];
        this.dateScrollBar = (com.zenmerex.PhotoX.weights.DateScrollBarView) bindings[5];
        this.progressView = (com.zenmerex.PhotoX.weights.CircleProgressBar) bindings[6];
        // This is the child binding of the empty-permission layout, placed in slot 3 by the
        // includes table and registered so it belongs to this binding.
        this.emptyPermission = (ApplyPermissionBinding) bindings[3];
        setContainedBinding(this.emptyPermission);
        // The root is slot 0, found by its tag, which is cleared here as for the sticky view
        // below.
        this.textFrame = (com.zenmerex.PhotoX.weights.TextFrameLayout) bindings[0];
        this.textFrame.setTag(null);
        this.ptrContent = (android.support.v7.widget.RecyclerView) bindings[4];
        this.stickyHeadChoosePhoto = (PhotoToolbarBinding) bindings[2];
        setContainedBinding(this.stickyHeadChoosePhoto);
        this.stickyView = (StickyView) bindings[1];
        this.stickyView.setTag(null);
        this.captureText = (android.widget.TextView) bindings[8];
        this.gotoTopView = (com.zenmerex.PhotoX.weights.GotoTopView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the -1L start value with the single invalidate-all bit.
                mDirtyFlags = 0x4L;
        }
        // The toolbar child is invalidated first, then the permission child. Both are invalidated
        // before this binding requests its pass.
        stickyHeadChoosePhoto.invalidateAll();
        emptyPermission.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children are consulted only when this binding's own flags are zero, and the first
        // true answer ends the check.
        if (stickyHeadChoosePhoto.hasPendingBindings()) {
            return true;
        }
        if (emptyPermission.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both includes are passed to executeBindingsOn on every pass, toolbar first, whatever dirtyFlags held.
        executeBindingsOn(stickyHeadChoosePhoto);
        executeBindingsOn(emptyPermission);
    }

    static {
        // The table is sized to the ten slots. Each setIncludes call names the slot of the view
        // that contains the include and the slot that receives its binding.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        // The empty-permission layout is included inside the root in slot 0, and its binding goes
        // to slot 3.
        includes.setIncludes(0, new String[]{"layout_empty_permission"},
                new int[]{3}, new int[]{com.zenmerex.PhotoX.R.layout.layout_empty_permission});
        // The toolbar layout is included inside the sticky view in slot 1, and its binding goes to
        // slot 2.
        includes.setIncludes(1, new String[]{"item_stickyhead_choose_photo"},
                new int[]{2}, new int[]{com.zenmerex.PhotoX.R.layout.item_stickyhead_choose_photo});
        viewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 9 hold the views located by id, matching the constructor casts.
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.ptr_content, 4);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.date_scrollbar, 5);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.dis_download_img_progress_view, 6);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.bottom_left_anchor, 7);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.tv_capture_text, 8);
        viewsWithIds.put(com.zenmerex.PhotoX.R.id.view_gotop, 9);
    }

}
