package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.SignalCommentIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.BottleMessageBinding;
import com.business.chat.helper.MessageHelper;
import com.business.router.bean.ImUser;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * Row of a comment on a signal from the other user (type 10012): the comment, both pictures and the sender's head.
 */
public class ImItemTypeSingleCommentOther extends BaseChatItem<SignalCommentIM, ImItemTypeSingleCommentOther.ViewHolder> implements CvtContentProvider {

    public ImItemTypeSingleCommentOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        if (displayBean == null) {
            return;
        }
        ImageLoader.loadUrl(displayBean.imageURL, holder.mBinding.myImage);
        ImageLoader.loadUrl(displayBean.myImageURL, holder.mBinding.matchImage);
        ImageLoader.loadUrl(displayBean.myImageURL, holder.mBinding.otherImage);
        holder.mBinding.commentText.setText(displayBean.comment);
        holder.mBinding.parseTypeText.setText(displayBean.scene == 0 ? "冒泡消息" : "留言消息");
    }

    @Override
    public void fromUserComplete(ImUser user) {
        super.fromUserComplete(user);
        if (itemHolder != null) {
            MessageHelper.loadAvatar(user, itemHolder.mBinding.headImage);
        }
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return displayBean == null ? "" : displayBean.comment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_signal_comment_other;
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
        public BottleMessageBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
