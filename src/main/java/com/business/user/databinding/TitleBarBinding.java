/*
 * Binds a title bar: a LinearLayout root with clickable left and right frames, an icon in each, a
 * centre title and a right-hand title. The constructor resolves the six views by id into a
 * seven-slot array, casts them into fields and also exposes the root as barLayout.
 * EditTextWithIndicatorBinding holds it as an included bar and forwards invalidation, pending
 * checks and binding passes to it. Its own state is one dirty flag guarded by the object's lock.
 */
package com.business.user.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.R;

public class TitleBarBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout leftClick;
    @NonNull
    public final FrameLayout rightClick;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView rightTitle;
    @NonNull
    public final TextView title;
    @NonNull
    public final LinearLayout rootLayout;
    // The same views under the names their callers read.
    public final LinearLayout barLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids come from three R classes. The slots run left click 1, left icon 2, title 3, right
        // click 4, right icon 5 and right title 6.
        sViewsWithIds.put(R.id.bar_flayout_left_click, 1);
        sViewsWithIds.put(R.id.bar_iv_left_icon, 2);
        sViewsWithIds.put(com.business.chat.R.id.bar_tv_title, 3);
        sViewsWithIds.put(R.id.bar_flayout_right_click, 4);
        sViewsWithIds.put(com.business.user.R.id.bar_iv_right_icon, 5);
        sViewsWithIds.put(R.id.bar_tv_right_title, 6);
    }

    private long dirtyFlags = -1L;

    public TitleBarBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // Seven slots hold the root at 0 plus the six ids; each cast below must match the view
        // type in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.leftClick = (FrameLayout) bindings[1];
        this.rightClick = (FrameLayout) bindings[4];
        this.leftIcon = (ImageView) bindings[2];
        this.rightIcon = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rightTitle = (TextView) bindings[6];
        this.title = (TextView) bindings[3];
        // barLayout and rootLayout refer to the same LinearLayout. This line must follow the
        // rootLayout assignment, since it reads that final field.
        this.barLayout = rootLayout;
        // Lets this binding be looked up again from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1L;
        }
        // When this bar is contained in another binding, the request is routed through that
        // containing binding.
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
            // The snapshot and clear happen under one lock, so an invalidateAll racing the pass is
            // not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
