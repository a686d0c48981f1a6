/*
 * Shows a comment message sent by the current user: the comment text and a photo. The photo is
 * either loaded from imgUrl or fetched asynchronously through ImPicProvider by bundle id and image
 * id. The holder remembers which item it shows, so a fetch result that arrives after the row is
 * reused is dropped. Tapping the row opens the photo viewer; unlike the received variant, this
 * item does no avatar handling.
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
import com.business.chat.databinding.ItemPhotoCommentBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * <p>名称:评论图片item</p>
 */

public class ImItemTypeCommentSelf extends BaseChatItem<CommentIM, ImItemTypeCommentSelf.ViewHolder> implements CvtContentProvider {

    public ImItemTypeCommentSelf(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // Set before the fetch starts so that the callback can tell whether the holder still shows
        // this message.
        holder.mBoundItem = this;
        holder.mBinding.tvComment.setText(displayBean.getText());
        // Direct loading needs both an empty bundle id and a non-empty imgUrl. Otherwise the photo
        // is fetched, even when the bundle id is empty too.
        if (TextUtils.isEmpty(displayBean.getBundleid()) && !TextUtils.isEmpty(displayBean.imgUrl)) {
            ImageLoader.loadUrl(displayBean.imgUrl, holder.mBinding.ivPhoto);
            holder.mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(displayBean.imgUrl, v);
                }
            });
        } else {
            // Reset before the asynchronous fetch so that a reused row does not keep the previous
            // message's photo or click target in the meantime.
            holder.mBinding.ivPhoto.setImageDrawable(null);
            holder.mBinding.getRoot().setOnClickListener(null);
            MeetRouter.fetchRouter(ImPicProvider.class).fetchPic(displayBean.getBundleid(), displayBean.getImgid(), new Result<String[]>() {
                @Override
                public void result(final String[] ressult) {
                    // Drops results for a holder that has since been bound to another item.
                    if (holder.mBoundItem != ImItemTypeCommentSelf.this) {
                        return;
                    }
                    ImageLoader.loadUrl(ressult[0], holder.mBinding.ivPhoto);
                    holder.mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes toUser's uid whether or not the message is a group message,
                            // and wraps the single image id in an array alongside the fetched
                            // URLs.
                            MeetRouter.fetchRouter(ImageDisplayProvider.class).
                                    imgComment(toUser.uid, displayBean.getBundleid(), dataJson.getId(), ressult, new String[]{displayBean.getImgid()}, 0, v);
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_comment;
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
        public ItemPhotoCommentBinding mBinding;
        private Object mBoundItem;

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
