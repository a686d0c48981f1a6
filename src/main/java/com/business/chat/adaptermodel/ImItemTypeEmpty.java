/*
 * Placeholder chat item for an empty message. It inflates a bare layout, binds no data, and only
 * keeps a reference to its view holder while bound.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.data.ChatMessage;
import com.business.chat.databinding.RelativeRootBinding;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * @desc 空消息占位item
 */

public class ImItemTypeEmpty extends BaseChatItem<String, ImItemTypeEmpty.ViewHolder> {
    private static final String TAG = "ImItemTypeEmptyMode";

    public ImItemTypeEmpty(ChatMessage chatMessage) {
        super(chatMessage);
    }

    /**
     * Non-null only between bindData and unbind, and cleared in unbind so the item does not keep a
     * reused view.
     */
    public ViewHolder holder;

    /**
     * Skips super.bindData and only stores the holder.
     */
    @Override
    public void bindData(@NonNull ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void unbind(@NonNull ViewHolder holder) {
        super.unbind(holder);
        this.holder = null;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.im_item_type_empty;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    /**
     * Holds the binding of the bare root layout, which nothing in this item reads.
     */
    public class ViewHolder extends CementViewHolder {

        public RelativeRootBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }


}
