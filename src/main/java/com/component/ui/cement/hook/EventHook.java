/*
 * Base type for hooks that add event listeners to item views. A subclass overrides findHookView,
 * findHookViews or both to pick the target views, and attachHook to install the listener on each
 * one; HookBinder calls a hook only for holders of its viewHolderType.
 */
package com.component.ui.cement.hook;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

import java.util.List;

/**
 * 事件钩子，用于向itemview中注入事件监听
 */
public abstract class EventHook<VH extends CementViewHolder> {

    /**
     * HookBinder checks holders against this with isInstance, so a hook only ever receives holders
     * of this type or a subtype.
     */
    @NonNull
    final Class<VH> viewHolderType;

    public EventHook(@NonNull Class<VH> viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

    /**
     * @return 如果找不到合适的用与设置事件的目标则返回null
     */
    @Nullable
    public View findHookView(@NonNull VH viewHolder) {
        return null;
    }

    /**
     * @return 如果找不到合适的用与设置事件的目标则返回null
     */
    @Nullable
    public List<? extends View> findHookViews(@NonNull VH viewHolder) {
        return null;
    }

    public abstract void attachHook(@NonNull View view, @NonNull VH vh, @NonNull CementAdapter adapter);


}
