/*
 * Builds a plain notification row that shows the text of its parsed notify payload. The same text
 * is given as the conversation-list summary through titleCvt, so the chat row and the list entry
 * always agree.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.NotifyIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemNotifyContentBinding;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

public class ImItemTypeNotify extends BaseChatItem<NotifyIM, ImItemTypeNotify.ViewHolder> implements CvtContentProvider {
    private static final String TAG = "NotifyMode";

    public ImItemTypeNotify(ChatMessage t) {
        super(t);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_notily;
    }

    @Override
    public void bindData(@NonNull ImItemTypeNotify.ViewHolder holder) {
        super.bindData(holder);
        // This is the same string titleCvt returns, so the in-chat text and the list summary
        // match.
        holder.mBinding.notilyContent.setText(displayBean.getText());
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ImItemTypeNotify.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ImItemTypeNotify.ViewHolder>() {
            @NonNull
            @Override
            public ImItemTypeNotify.ViewHolder create(@NonNull View parent) {
                return new ImItemTypeNotify.ViewHolder(parent);
            }
        };
    }

    @Override
    public String titleCvt(ChatMessage t) {
        // Uses this item's own displayBean and ignores the message t.
        return displayBean.getText();
    }

    public class ViewHolder extends CementViewHolder {
        public ItemNotifyContentBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // The binding is created once per holder and reused across rebinds.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
