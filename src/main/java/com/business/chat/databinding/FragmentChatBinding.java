/*
 * Binds a layout that holds a fragment container and a chat button into two typed fields. The
 * constructor maps three slots by id and casts them, then clears the root tag and attaches the
 * binding. The flag methods mark, report and clear a pending rebind, with nothing else to bind.
 */
package com.business.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.business.user.R;

public class FragmentChatBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both ids resolve through the user module's R class imported above, not this package's R.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flayout_fragment, 1);
        sViewsWithIds.put(R.id.btn_chat, 2);
    }
    // flags of bindings still waiting to be executed
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final Button chatButton;
    @NonNull
    public final FrameLayout fragmentContainer;
    // Standard Constructor
    public FragmentChatBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, flayout_fragment at 1 and btn_chat at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.chatButton = (android.widget.Button) bindings[2];
        this.fragmentContainer = (android.widget.FrameLayout) bindings[1];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root field is private and used only to clear its inflation tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks the binding dirty; requestRebind is called after the lock is
                // released.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the lock shared with the two writers.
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
            // Resetting to zero ends the pending state without touching any view.
            dirtyFlags = 0L;
        }
    }
}
