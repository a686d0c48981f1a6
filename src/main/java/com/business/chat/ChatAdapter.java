/*
 * Keeps a RecyclerView adapter's chat model list in step with each new list. An empty adapter is
 * filled directly; otherwise DiffUtil compares the old list with the new one, so only changed rows
 * are notified. Items match only when they share a class and the model reports the same item or
 * the same content. Both DiffUtil and the base adapter get change payloads from one shared
 * provider. That provider returns the new item's displayBean when its underlying data string has
 * changed.
 */
package com.business.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.util.Log;

import com.business.chat.adaptermodel.BaseChatItem;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;

import java.util.List;

public class ChatAdapter extends SimpleCementAdapter {
    /**
     * A null payload makes RecyclerView rebind the row in full, while a non-null value lets the
     * bound holder apply a partial update.
     */
    private ChangePayloadProvider changePayloadProvider = new ChangePayloadProvider() {
        @Override
        public Object changePayload(CementModel<?> oldItem, CementModel<?> newItem) {
            Log.e("ImItemTypeSelfPhotoMode", "changePayload: " + oldItem + " " + newItem);
            if (oldItem instanceof BaseChatItem && newItem instanceof BaseChatItem) {
                String oldData = ((BaseChatItem<?, ?>) oldItem).dataJson.getData();
                // Only a change in the data string yields a payload. For example, old data "a" and
                // new data "b" return the new displayBean, while equal strings fall through to
                // null.
                if (!oldData.equals(((BaseChatItem<?, ?>) newItem).dataJson.getData())) {
                    return ((BaseChatItem<?, ?>) newItem).displayBean;
                }
            }
            // This is reached when either model is not a BaseChatItem, or when the data strings
            // match. A null from an out-of-range lookup also ends here, because instanceof is
            // false for null.
            return null;
        }
    };

    public ChatAdapter() {
        // Stable ids let RecyclerView keep track of each row's holder across the change
        // notifications sent by updateItems.
        setHasStableIds(true);
    }

    public interface ChangePayloadProvider {
        Object changePayload(CementModel<?> oldItem, CementModel<?> newItem);
    }

    public Object getChangePayload2(CementModel<?> oldItem, CementModel<?> newItem) {
        return changePayloadProvider.changePayload(oldItem, newItem);
    }

    @Override
    public void updateItems(@NonNull final List<? extends CementModel<?>> items) {
        // An empty adapter has nothing to diff against, so the new models are simply appended.
        if (getItems().size() == 0) {
            addModels(items);
        } else {
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                // A null list or an out-of-range index yields null instead of throwing, which
                // makes the comparisons below answer false.
                private <T> T itemAt(@Nullable List<T> elements, int index) {
                    return elements != null && index >= 0 && index < elements.size() ? elements.get(index) : null;
                }

                @Override
                public int getOldListSize() {
                    return getItems().size();
                }

                @Override
                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    final CementModel<?> oldItem = itemAt(getItems(), oldItemPosition);
                    final CementModel<?> newItem = itemAt(items, newItemPosition);
                    // The class check comes first, so isItemTheSame is only asked about a model of
                    // its own type.
                    return oldItem != null && newItem != null
                            && oldItem.getClass().equals(newItem.getClass())
                            && oldItem.isItemTheSame(newItem);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    final CementModel<?> oldItem = itemAt(getItems(), oldItemPosition);
                    final CementModel<?> newItem = itemAt(items, newItemPosition);
                    return oldItem != null && newItem != null
                            && oldItem.getClass().equals(newItem.getClass())
                            && oldItem.isContentTheSame(newItem);
                }

                @Nullable
                @Override
                public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                    final CementModel<?> oldItem = itemAt(getItems(), oldItemPosition);
                    final CementModel<?> newItem = itemAt(items, newItemPosition);
                    // This goes through the same provider as getItemChangePayload, so both update
                    // paths produce identical payloads.
                    return getChangePayload2(oldItem, newItem);
                }

            }).dispatchUpdatesTo(this);
            // While calculateDiff runs, it reads getItems() as the old list. The backing list may
            // therefore only be replaced after the diff has been calculated; replacing it earlier
            // would compare the new list with itself.
            getItems().clear();
            getItems().addAll(items);
        }
    }

    @Override
    public Object getItemChangePayload(CementModel oldItem, CementModel newItem) {
        return getChangePayload2(oldItem, newItem);
    }
}
