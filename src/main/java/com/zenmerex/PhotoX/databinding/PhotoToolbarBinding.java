/*
 * Caches the views of a photo toolbar: a root FrameLayout, select-all and more images, and date
 * and share texts. The constructor also points several extra final fields at the same two views,
 * so the select-all image and the share text are each reachable under four more names. As in the
 * other bindings, the overrides only run a locked dirty-flag cycle of invalidate, report and
 * clear.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.zenmerex.PhotoX.R;

public class PhotoToolbarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    /**
     * Starts all-ones so the toolbar is pending from creation; the constructor's invalidateAll
     * then leaves 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final ImageView moreImage;
    @NonNull
    public final ImageView selectAllImage;

    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final android.widget.TextView shareText;
    // The same views under the names their callers read.
    public final ImageView selectIcon;
    public final ImageView selectButton;
    public final android.widget.TextView headerHint;
    public final android.widget.TextView firstSectionLabel;
    public final ImageView chooseButton;
    public final ImageView selectAllView;
    public final android.widget.TextView indicatorView;
    public final android.widget.TextView firstGroupMark;

    public PhotoToolbarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: root 0, select-all image 1, date 2, share 3 and more 4, following the static
        // block.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.moreImage = (ImageView) bindings[4];
        this.selectAllImage = (ImageView) bindings[1];
        this.dateText = (android.widget.TextView) bindings[2];
        this.shareText = (android.widget.TextView) bindings[3];
        // Each alias is the same object as the field it copies, so a change made through
        // chooseButton or indicatorView also shows through selectAllImage or shareText. These
        // lines must come after those fields are assigned, or the aliases would be null.
        this.chooseButton = selectAllImage;
        this.selectAllView = selectAllImage;
        this.indicatorView = shareText;
        this.firstGroupMark = shareText;
        // selectIcon and selectButton are two more aliases for selectAllImage, and headerHint and
        // firstSectionLabel two more for shareText; all eight alias fields are final and set once
        // here.
        this.selectIcon = this.selectAllImage;
        this.selectButton = this.selectAllImage;
        this.headerHint = this.shareText;
        this.firstSectionLabel = this.shareText;
        setRootTag(root);
        // invalidateAll runs last, after every field and alias is set, so any rebind it triggers
        // sees a fully built object.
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
        long dirtyFlags = 0;
        // no variables are bound; the dirty flags are only reset
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
        // Four ID entries for slots 1 to 4; the root in slot 0 is found by its tag rather than by
        // ID.
        sViewsWithIds.put(R.id.iv_select_all, 1);
        sViewsWithIds.put(R.id.tv_date, 2);
        sViewsWithIds.put(R.id.tv_share, 3);
        sViewsWithIds.put(R.id.iv_more, 4);
        viewsWithIds = sViewsWithIds;
    }
}
