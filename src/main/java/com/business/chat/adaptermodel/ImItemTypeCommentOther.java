/*
 * Shows a comment message from another user: the comment text, a photo, and the sender's avatar.
 * When there is no bundle id, the photo comes straight from imgUrl. Otherwise it is fetched
 * asynchronously through ImPicProvider, and the view holder remembers which item it shows so a
 * late fetch result cannot land on a reused row. Tapping the row opens the photo viewer. Once
 * sender data arrives, fromUserComplete fills in the avatar and makes it open that user's profile.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.CommentIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemHeadPhotoCommentBinding;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * <p>名称:评论图片item</p>
 */


public class ImItemTypeCommentOther extends BaseChatItem<CommentIM, ImItemTypeCommentOther.ViewHolder> implements CvtContentProvider {

    public ImItemTypeCommentOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // Records this item on the holder before any fetch starts. Holders are reused, so a fetch
        // result may arrive after this row has been bound to another message, and the callback
        // below compares against this value to detect that.
        holder.boundItem = this;
        holder.mBinding.tvComment.setText(displayBean.getText());
        // The direct URL is used only when the bundle id is empty and imgUrl is non-empty. Every
        // other case goes to the fetch, including the one where both are empty.
        if (TextUtils.isEmpty(displayBean.getBundleid()) && !TextUtils.isEmpty(displayBean.imgUrl)) {
            ImageLoader.loadUrl(displayBean.imgUrl, holder.mBinding.ivPhoto);
            holder.mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(displayBean.imgUrl, v);
                }
            });
        } else {
            // Clears the previous image and click handler first, so that while the fetch is
            // pending a reused row neither shows nor opens the old message's photo.
            holder.mBinding.ivPhoto.setImageDrawable(null);
            holder.mBinding.getRoot().setOnClickListener(null);
            MeetRouter.fetchRouter(ImPicProvider.class).fetchPic(displayBean.getBundleid(), displayBean.getImgid(), new Result<String[]>() {
                @Override
                public void result(final String[] ressult) {
                    // Drops the result when the holder is now bound to a different item.
                    if (holder.boundItem != ImItemTypeCommentOther.this) {
                        return;
                    }
                    // Only the first fetched URL is shown in the row, while the whole array is
                    // handed to the viewer on tap.
                    ImageLoader.loadUrl(ressult[0], holder.mBinding.ivPhoto);
                    holder.mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Group messages pass toUser's uid and other messages pass fromUser's
                            // uid. The single image id is wrapped in a one-element array next to
                            // the fetched URLs.
                            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgComment((dataJson.isGroupMes() ? toUser.uid : fromUser.uid), displayBean.getBundleid(), dataJson.getId(), ressult, new String[]{displayBean.getImgid()}, 0, v);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void fromUserComplete(final ImUser user) {
        super.fromUserComplete(user);
        // Does nothing when itemHolder is null, because there is no bound view to update.
        if (itemHolder != null) {
            MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(user.uid, user.avatar, itemHolder.mBinding.imgHead);
            itemHolder.mBinding.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(user.uid);
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_comment_other;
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

    public class ViewHolder extends CementViewHolder {
        public ItemHeadPhotoCommentBinding mBinding;
        private Object boundItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public String titleCvt(ChatMessage message) {
        return "[评论]" + displayBean.getText();
    }
}
