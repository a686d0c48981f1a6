/*
 * Keeps the event hooks registered for one adapter and applies them to view holders. All hooks
 * have to be added before a bind actually attaches one, because addHook throws after that. For
 * each holder, bindHooks picks the hooks whose holder type matches, asks each for its target views
 * and attaches it to every non-null view found.
 */
package com.component.ui.cement.hook;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HookBinder<VH extends CementViewHolder> {

    /**
     * Becomes true only once a hook is really attached to a view; calling bindHooks with no
     * matching hooks or no target views leaves it false.
     */
    private boolean bound=false;

    private final List<EventHook<VH>> hooks = new ArrayList<>();

    @NonNull
    private final CementAdapter adapter;

    public HookBinder(@NonNull CementAdapter adapter) {
        this.adapter=adapter;
    }

    public void addHook(@NonNull EventHook<VH> hook) {
        if(bound){
            throw new IllegalStateException("can not add event hook after bind");
        }
        hooks.add(hook);
    }

    public void bindHooks(@NonNull CementViewHolder holder) {
        for (EventHook hook : hooks) {
            if (!hook.viewHolderType.isInstance(holder)) {
                continue;
            }
            CementViewHolder vh = (CementViewHolder) hook.viewHolderType.cast(holder);
            View hookView = hook.findHookView(vh);
            if (hookView != null) {
                applyHook(hook, (VH) vh, hookView);
            }

            // Both lookups run, so a hook that returns a single view and a list is attached to all
            // of them; null list entries are skipped by applyHook.
            List<? extends View> hookViews = hook.findHookViews(vh);
            if (hookViews != null) {
                for (View view : hookViews) {
                    applyHook(hook, (VH) vh, view);
                }
            }

        }
    }

    private void applyHook(@NonNull EventHook<VH> hook, @NonNull VH holder, @Nullable View view) {
        if (view == null) {
            return;
        }
        hook.attachHook(view, holder,adapter);
        bound=true;
    }
}
