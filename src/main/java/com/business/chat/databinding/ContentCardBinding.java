/*
 * Binds the views of a content card, which are an avatar, a cover image, two text lines and a card
 * that leads to detail, into typed fields. mapBindings fills six slots keyed by sViewsWithIds, and
 * the constructor casts each into its field before attaching the binding to the root. The three
 * flag methods only track a pending rebind, since nothing is bound.
 */
package com.business.chat.databinding;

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

import com.business.chat.R;
import com.component.ui.weights.CircleImageView;

public class ContentCardBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five child views occupy slots 1 to 5, which is why the constructor asks for 6 slots in
        // total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_head, 1);
        sViewsWithIds.put(R.id.tv_goto_detail, 2);
        sViewsWithIds.put(R.id.ig_content_cover, 3);
        sViewsWithIds.put(R.id.tv_content, 4);
        sViewsWithIds.put(R.id.tv_sub_content, 5);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final CircleImageView headImage;
    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView contentText;
    @NonNull
    public final CardView gotoDetailCard;
    @NonNull
    public final TextView subContentText;
    // Standard Constructor
    public ContentCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots means the root at 0 plus tv_sub_content at slot 5, the highest.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.coverImage = (android.widget.ImageView) bindings[3];
        this.headImage = (com.component.ui.weights.CircleImageView) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's inflation tag once mapBindings has used it; the root itself stays
        // private.
        this.rootLayout.setTag(null);
        this.contentText = (android.widget.TextView) bindings[4];
        // tv_goto_detail is cast to CardView, so the view with that id must be a CardView or a
        // subclass of it.
        this.gotoDetailCard = (android.support.v7.widget.CardView) bindings[2];
        this.subContentText = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one bit and then requests the rebind outside the lock.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a rebind is still scheduled; it becomes false only after
            // executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            long pendingFlags = dirtyFlags;
            // Only the flags change here, since no expression updates a view.
            dirtyFlags = 0L;
        }
    }
}
