/*
 * Holds typed references to an EditText and a TextView inside a root LinearLayout, all looked up
 * once by id in the constructor; no text or listeners are bound. The public rootLayout is the
 * inflated view itself, slot 0 of the mapped array, while the ids registered in the static block
 * fill slots 1 and 2. The dirty flag only tracks whether executeBindings has run since the last
 * invalidateAll.
 */
package com.business.drifting_bottle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.user.R;

public class CommentInputBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final TextView btnCommentSend;
    @NonNull
    public final EditText etComment;
    @NonNull
    public final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.et_comment, 1);
        // Both ids are from com.business.user.R; an id not found under the root leaves its slot
        // and field null.
        viewsWithIds.put(R.id.btn_comment_send, 2);
    }

    public CommentInputBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);

        Object[] bindings = mapBindings(
                bindingComponent,
                view,
                3,                  // numBindings
                includes,
                viewsWithIds);

        btnCommentSend = (TextView) bindings[2];
        etComment = (EditText) bindings[1];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Nothing is applied after clearing, so hasPendingBindings reports false until the
            // next invalidateAll.
            this.dirtyFlags = 0;
        }

    }
}
