/*
 * Holds typed references to the album header layout's views, resolved once from an inflated root.
 * The constructor has mapBindings walk the tree into a 7-slot array, with the root in slot 0 and
 * the six views listed in sViewsWithIds in slots 1 to 6, then casts each slot into a field. The
 * layout binds no values, so the dirty-flag methods only record and clear a pending refresh:
 * invalidateAll sets a bit and asks for a rebind, hasPendingBindings reports it, and
 * executeBindings clears it.
 */
package com.zenmerex.PhotoX.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class AlbumHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout albumHeaderContent;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    public final ImageView loadingImage;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView recoverText;
    @NonNull
    public final TextView titleText;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is kept for the
        // root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.album_header_content_view, 1);
        sViewsWithIds.put(R.id.iv_head, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.tv_recover, 5);
        sViewsWithIds.put(R.id.iv_loading, 6);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x1; any
     * non-zero value means a rebind is pending, and every read or write is made under this
     * object's lock.
     */
    private long mDirtyFlags = -1L;

    public AlbumHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.albumHeaderContent = (LinearLayout) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        // The root is found by the tag it carries rather than by an id, so that tag is cleared
        // once the view is mapped.
        this.rootLayout.setTag(null);
        this.headImage = (CircleImageView) bindings[2];
        this.loadingImage = (ImageView) bindings[6];
        this.contentText = (TextView) bindings[4];
        this.recoverText = (TextView) bindings[5];
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked because an invalidation can arrive from another thread while a pass reads and
        // clears the flags.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules a later pass that ends in executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The read and the reset happen in one locked step, so an invalidateAll that lands during
        // the pass sets the flag again and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
