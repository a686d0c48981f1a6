package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.business.chat.R;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.databinding.ItemConversationListBinding;
import com.business.chat.helper.ChatTimeFormatter;
import com.business.chat.helper.MessageHelper;
import com.business.router.bean.ImUser;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

/**
 * Row of the strangers' box: one stranger's newest greeting, its time and the unread count of
 * that stranger's conversation.
 */
public class ImItemStrangerHiModel extends BaseChatItem<Void, ImItemStrangerHiModel.ViewHolder> {
    int unReadCount;

    public ImItemStrangerHiModel(final ChatMessage chatMessage) {
        super(chatMessage);
        final String viceId = MessageHelper.getConversationKeyIgnoreGreeting(chatMessage);
        id(viceId);
        unReadCount = ChatMesManager.getMesUnreadProvider().unreadCount(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage message) {
                return viceId.equals(MessageHelper.getConversationKeyIgnoreGreeting(message));
            }
        });
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        return super.isContentTheSame(item) && ((ImItemStrangerHiModel) item).unReadCount == unReadCount;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.mBinding.descText.setText(MessageHelper.getTitle(dataJson));
        holder.mBinding.timeText.setText(ChatTimeFormatter.formatMessageTime(dataJson.getTime()));
        holder.mBinding.unreadView.setUnreadNum(unReadCount);
    }

    @Override
    public void fromUserComplete(ImUser user) {
        super.fromUserComplete(user);
        if (itemHolder == null) {
            return;
        }
        itemHolder.mBinding.nameText.setText(user.name);
        MessageHelper.loadAvatar(user, itemHolder.mBinding.avatar);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_of_stranger_hi;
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
        public ItemConversationListBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
