package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.CardIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ContentCardBinding;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * Row of a person card (type 8002): the person's head, name and description.
 */
public class ImItemTypeCard extends BaseChatItem<CardIM, ImItemTypeCard.ViewHolder> implements CvtContentProvider {

    public ImItemTypeCard(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        if (displayBean == null) {
            return;
        }
        ImageLoader.loadUrl(displayBean.head, holder.mBinding.headImage);
        holder.mBinding.contentText.setText(displayBean.name);
        holder.mBinding.subContentText.setText(displayBean.des);
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return "[名片]" + (displayBean == null || displayBean.name == null ? "" : displayBean.name);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_card;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public class ViewHolder extends CementViewHolder {
        public ContentCardBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
