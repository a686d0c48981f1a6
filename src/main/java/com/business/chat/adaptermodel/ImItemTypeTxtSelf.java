/*
 * Chat row for a text message the user sent, showing emoji-aware text, the user's own avatar and a
 * state container filled by the base item. bindData writes the text into a reused emoji view.
 * fromUserComplete loads the avatar once user data arrives, and stateContsainer hands the base
 * class the view group for state.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.business.chat.R;
import com.business.chat.databinding.ItemStateBinding;
import com.business.chat.bean.sendbean.TxtIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.helper.ChatEmojis;
import com.business.router.bean.ImUser;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

public class ImItemTypeTxtSelf extends BaseChatItem<TxtIM, ImItemTypeTxtSelf.ViewHolder> implements CvtContentProvider {

    public ImItemTypeTxtSelf(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        ChatEmojis.EmojiView emojiView;
        // The emoji view is created only when the container is empty; a reused row takes its
        // existing view at index 0.
        if (holder.mBinding.messageContainer.getChildCount() == 0) {
            emojiView = ChatEmojis.createDisplayView(holder.mBinding.messageContainer.getContext());
            emojiView.attachTo(holder.mBinding.messageContainer);
            emojiView.setTextColor(R.color.color_333333);
            emojiView.setTextSize(15.0F);
        } else {
            emojiView = (ChatEmojis.EmojiView) holder.mBinding.messageContainer.getChildAt(0);
        }
        // Null or empty text is replaced by an empty string, so the reused view drops any earlier
        // message's text.
        if (TextUtils.isEmpty(displayBean.text)) {
            emojiView.setEmojiText("");
            return;
        }
        emojiView.setEmojiText(displayBean.text);
    }

    @Override
    public void fromUserComplete(ImUser imUser) {
        super.fromUserComplete(imUser);
        if (itemHolder == null)
            return;
        // The avatar comes from the fromUser field, not from the imUser argument.
        ImageLoader.loadUrl(fromUser.avatar, itemHolder.mBinding.avatar);
    }

    @Override
    ViewGroup stateContsainer() {
        // Valid only while a holder is bound, since it reads itemHolder directly.
        return itemHolder.mBinding.stateContainer;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_txt_self;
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
        // The title is the message text itself, which may be null or empty.
        return displayBean.text;
    }

    public class ViewHolder extends CementViewHolder {
        public ItemStateBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
