/*
 * Chat row for a text message from another user, with emoji-aware text, the sender's avatar and a
 * badge for one fixed account. bindData fills in the text. The avatar, its click handler and the
 * badge are set later in fromUserComplete, once the sender's user data is ready. titleCvt returns
 * the raw message text as the title.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemMessageBinding;
import com.business.chat.bean.sendbean.TxtIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.helper.ChatEmojis;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeTxtOther extends BaseChatItem<TxtIM, ImItemTypeTxtOther.ViewHolder> implements CvtContentProvider {

    public ImItemTypeTxtOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        ChatEmojis.EmojiView emojiView;
        // The emoji view is created and attached once per container; later binds of a reused row
        // take it as child 0 instead of adding another view.
        if (holder.mBinding.messageContainer.getChildCount() == 0) {
            emojiView = ChatEmojis.createDisplayView(holder.mBinding.messageContainer.getContext());
            emojiView.attachTo(holder.mBinding.messageContainer);
            emojiView.setTextColor(R.color.color_333333);
            emojiView.setTextSize(15.0F);
        } else {
            emojiView = (ChatEmojis.EmojiView) holder.mBinding.messageContainer.getChildAt(0);
        }
        emojiView.setEmojiText(displayBean.text);
    }

    @Override
    public void fromUserComplete(ImUser imUser) {
        super.fromUserComplete(imUser);
        // The user data can arrive after the row has lost its holder; nothing is drawn then.
        if (itemHolder == null)
            return;
        MessageHelper.loadAvatar(imUser, itemHolder.mBinding.avatar);
        itemHolder.mBinding.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the avatar opens the sender's profile by uid.
                MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(imUser.uid);
            }
        });
        // The badge is shown only for that one fixed uid and is set to GONE otherwise, so a reused
        // row never keeps it.
        itemHolder.mBinding.officialBadge.setVisibility(imUser.uid.equals("675041") ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_txt;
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

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return displayBean.text;
    }

    public class ViewHolder extends CementViewHolder {
        public ItemMessageBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
