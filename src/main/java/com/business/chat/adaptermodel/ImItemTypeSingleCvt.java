package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.ChatMesManager;
import com.business.chat.R;
import com.business.chat.activity.PeopleMayKnowAc;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemConversationBinding;
import com.business.chat.helper.ChatTimeFormatter;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.Result;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;

/**
 * Conversation row of a one-to-one chat (or of the strangers' box): the peer, the newest message's
 * line, its time and the unread count; a tap opens the chat (people you may know: PeopleMayKnowAc).
 */
public class ImItemTypeSingleCvt extends BaseChatItem<Void, ImItemTypeSingleCvt.ViewHolder> implements CvtContentProvider {
    private static final String STRANGERS = MessageHelper.pairConversationKey("-10004", "-10004");
    int unReadCount;

    public ImItemTypeSingleCvt(ChatMessage t) {
        super(t);
        id(t.getConversationId());
        unReadCount = ChatMesManager.getMesUnreadProvider().unreadCount(t.getConversationId());
    }

    /**
     * The other side of the conversation.
     */
    String peerId() {
        ImUser self = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null);
        return self != null && dataJson.getFrom().equals(self.uid) ? dataJson.getTo() : dataJson.getFrom();
    }

    @Override
    public boolean isItemTheSame(@NonNull CementModel<?> item) {
        return item instanceof ImItemTypeSingleCvt
                && dataJson.getConversationId().equals(((ImItemTypeSingleCvt) item).dataJson.getConversationId());
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        return super.isContentTheSame(item) && ((ImItemTypeSingleCvt) item).unReadCount == unReadCount;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.mBinding.descText.setText(MessageHelper.getTitle(dataJson));
        holder.mBinding.timeText.setText(ChatTimeFormatter.formatMessageTime(dataJson.getTime()));
        holder.mBinding.unreadView.setUnreadNum(unReadCount);
        holder.mBinding.stateText.setText(dataJson.getSendState() == ChatMessage.MESSAGE_STATE_FAILED ? "发送失败" : "");
        final boolean strangers = STRANGERS.equals(dataJson.getConversationId());
        if (strangers) {
            MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId("-10004", new Result<ImUser>() {
                @Override
                public void result(ImUser user) {
                    showPeer(user);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strangers) {
                    MeetRouter.fetchRouter(GotoActivityProvider.class).toStrangerHi(v.getContext());
                } else if ("10005".equals(peerId())) {
                    v.getContext().startActivity(new Intent(v.getContext(), PeopleMayKnowAc.class));
                } else {
                    ChatMesManager.startChatDetail(peerId(), false);
                }
            }
        });
    }

    @Override
    public void fromUserComplete(ImUser user) {
        super.fromUserComplete(user);
        showPeer(user);
    }

    @Override
    public void toUserComplete(ImUser user, ImUser[] members) {
        super.toUserComplete(user, members);
        showPeer(user);
    }

    private void showPeer(ImUser user) {
        if (itemHolder == null || !user.uid.equals(STRANGERS.equals(dataJson.getConversationId()) ? "-10004" : peerId())) {
            return;
        }
        itemHolder.mBinding.nameText.setText(user.name);
        MessageHelper.loadAvatar(user, itemHolder.mBinding.avatar);
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return "可能认识的人";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_single_cvt;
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
        public ItemConversationBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
