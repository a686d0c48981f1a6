/*
 * Builds one conversation-list row: it shows the latest message's title and time, an unread badge
 * and a red dot, and opens the chat when tapped. Both unread values are counted in getUnReadCount
 * by filtering the unread provider by this row's conversation id. That count runs in the
 * constructor and again before each payload bind, so isContentTheSame can compare current counts.
 * The avatar is filled only when the superclass calls toUserComplete with the member list. One
 * member gives a single head image; two or more give a collage of up to four covers. Unbinding
 * calls fetchMember for the group.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.business.chat.ChatMesManager;
import com.business.chat.R;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.databinding.ItemImGroupBinding;
import com.business.chat.helper.ChatTimeFormatter;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.IMGroupInfoProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * The type argument is Void, so this row has no parsed payload of its own and reads everything
 * from dataJson.
 */
public class ImItemTypeGroupCvt extends BaseChatItem<Void,ImItemTypeGroupCvt.ViewHolder> {
    /**
     * These hold the collage image views from the most recent multi-member toUserComplete and are
     * reassigned on every such call.
     */
    ImageView cover1;
    ImageView cover2;
    ImageView cover3;
    ImageView cover4;

    public ImItemTypeGroupCvt(ChatMessage t) {
        super(t);
        // The adapter id is the conversation id, so every message in one conversation maps to the
        // same row identity.
        id(t.getConversationId());
        getUnReadCount();
    }

    /**
     * Unread messages in this conversation whose type is not 10003; this is the number shown in
     * the badge.
     */
    int unReadCount;
    /**
     * Unread messages in this conversation of type 10003; only whether it is zero matters, because
     * it toggles the red dot.
     */
    int unSimpleReadCount;

    @Override
    public boolean isItemTheSame(@NonNull CementModel<?> item) {
        if (!(item instanceof ImItemTypeGroupCvt)) {
            return false;
        }
        ImItemTypeGroupCvt item1 = (ImItemTypeGroupCvt) item;
        // Rows match by conversation id alone, so a newer message in the same conversation updates
        // this row instead of adding one.
        return dataJson.getConversationId().equals(item1.dataJson.getConversationId());
    }

    @Override
    public boolean isContentTheSame(@NonNull CementModel<?> item) {
        // The cast is unchecked, so this requires that item is an ImItemTypeGroupCvt.
        ImItemTypeGroupCvt item1 = (ImItemTypeGroupCvt) item;
        // Rows with equal base content still differ when either count changes; for example, unread
        // going from 2 to 3 makes this false and forces a rebind.
        return super.isContentTheSame(item) && item1.unReadCount==unReadCount && item1.unSimpleReadCount==unSimpleReadCount;
    }

    @Override
    public void bindData(@NonNull ImItemTypeGroupCvt.ViewHolder holder, @Nullable List<Object> payloads) {
        // Recounts before the superclass bind, so a rebind reflects messages read or received
        // since the counts were last taken.
        getUnReadCount();
        super.bindData(holder, payloads);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.mBinding.tvDes.setText(MessageHelper.getTitle(dataJson));
        holder.mBinding.unreadView.setUnreadNum(unReadCount);
        // The dot carries no number: a count of 1 and a count of 9 both just show it.
        holder.mBinding.redPointView.setVisibility(unSimpleReadCount == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // For a group message the chat is keyed by the recipient (the group); otherwise it
                // is keyed by the sender.
                ChatMesManager.startChatDetail(dataJson.isGroupMes()?dataJson.getTo():dataJson.getFrom(),dataJson.isGroupMes());
            }
        });
        holder.mBinding.tvShowTime.setText(ChatTimeFormatter.formatMessageTime(dataJson.getTime()));
    }

    @Override
    public void toUserComplete(ImUser u, ImUser[] fromUser1) {
        super.toUserComplete(u, fromUser1);
        // When the row is not bound to a holder, the user data arrives with nowhere to show and
        // nothing is updated.
        if (itemHolder != null) {
            ((ViewHolder) itemHolder).mBinding.tvName.setText(u.name);

            // With no members, the name is still set but the avatar views keep whatever they
            // showed before.
            if(fromUser1==null||fromUser1.length==0){return;}
            // Exactly one member uses the single round head; two or more switch to the four-cover
            // collage.
            if(fromUser1.length<=1){
                ((ViewHolder) itemHolder).mBinding.groupCover.getRoot().setVisibility(View.GONE);
                ((ViewHolder) itemHolder).mBinding.cardviewHead.setVisibility(View.VISIBLE);
                MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser1[0].uid,fromUser1[0].avatar,((ViewHolder) itemHolder).mBinding.imgHead);
            }else{
                ((ViewHolder) itemHolder).mBinding.cardviewHead.setVisibility(View.GONE);
                ((ViewHolder) itemHolder).mBinding.groupCover.getRoot().setVisibility(View.VISIBLE);

                cover1=((ViewHolder) itemHolder).mBinding.groupCover.cover1;
                cover2=((ViewHolder) itemHolder).mBinding.groupCover.cover2;
                cover3=((ViewHolder) itemHolder).mBinding.groupCover.cover3;
                cover4=((ViewHolder) itemHolder).mBinding.groupCover.cover4;
                // The covers are cleared first so a recycled view does not keep a previous row's
                // faces; with 3 members, cover4 stays empty.
                cover1.setImageDrawable(null);
                cover2.setImageDrawable(null);
                cover3.setImageDrawable(null);
                cover4.setImageDrawable(null);

                // In this branch the length is at least 2, so the first two covers are always
                // loaded; members past the fourth are never shown.
                if(fromUser1.length>=1) {
                    MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser1[0].uid, fromUser1[0].avatar, cover1);
                }

                if(fromUser1.length>=2){
                    MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser1[1].uid,fromUser1[1].avatar,cover2);
                }
                if(fromUser1.length>=3) {
                    MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser1[2].uid, fromUser1[2].avatar, cover3);
                }
                if(fromUser1.length>=4){
                    MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser1[3].uid,fromUser1[3].avatar,cover4);
                }
            }
        }
    }

    @Override
    public void unbind(@NonNull ImItemTypeGroupCvt.ViewHolder holder) {
        super.unbind(holder);
        // Runs only once the superclass has set toUser, and passes no callback, so this row does
        // not react to the result.
        if (null != toUser) {
            MeetRouter.fetchRouter(IMGroupInfoProvider.class).fetchMember(toUser.uid, null);
        }
    }

    public void getUnReadCount() {//先按条件过滤，在取数量
        // The two filters split this conversation's unread messages by whether the type equals
        // 10003, so they never overlap; for example, 2 such messages and 5 others give
        // unSimpleReadCount 2 and unReadCount 5.
        unSimpleReadCount = ChatMesManager.getMesUnreadProvider().unreadCount(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage chatMessage) {
                return dataJson.getConversationId().equals(chatMessage.getConversationId()) && chatMessage.getType() == Integer.valueOf("10003").intValue();
            }
        });
        unReadCount = ChatMesManager.getMesUnreadProvider().unreadCount(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage chatMessage) {
                return dataJson.getConversationId().equals(chatMessage.getConversationId()) && chatMessage.getType() != Integer.valueOf("10003").intValue();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_group_cvt;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ImItemTypeGroupCvt.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ImItemTypeGroupCvt.ViewHolder>() {
                @NonNull
                @Override
                public ImItemTypeGroupCvt.ViewHolder create(@NonNull View parent) {
                    return new ImItemTypeGroupCvt.ViewHolder(parent);
                }
        };
    }

    /**
     * Inner class, so each holder keeps a reference to the model that created it.
     */
    public class ViewHolder extends CementViewHolder {
        public ItemImGroupBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // The data binding is created once per holder and reused each time the view is
            // recycled.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
