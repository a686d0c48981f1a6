/*
 * Builds a chat row for a like on a photo that the current user sent. Binding fetches the photo
 * URLs from ImPicProvider, asynchronously. It also clears any earlier click listener, so a
 * recycled row cannot be tapped with stale data while the fetch is pending. When the result
 * arrives and the holder still belongs to this item, the first URL is loaded and tapping opens the
 * image comment view. titleCvt gives a fixed label for the conversation list.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.LikeIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemPhotoLikeBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.IImageBrowserSubscriber;
import com.business.router.protocol.ImPicProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeLikeSelf extends BaseChatItem<LikeIM,ImItemTypeLikeSelf.ViewHolder> implements CvtContentProvider {
    private IImageBrowserSubscriber browserSubscriber;

    public ImItemTypeLikeSelf(ChatMessage t) {
        super(t);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_like;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Marks the holder's current owner before the asynchronous fetch begins, so the callback
        // can detect recycling.
        holder.boundItem = this;
        // A recycled holder may still carry the previous item's listener; it is removed until this
        // item's URLs arrive.
        holder.mBinding.getRoot().setOnClickListener(null);
        MeetRouter.fetchRouter(ImPicProvider.class).fetchPic(displayBean.getBundleid(), displayBean.getImgid(), new Result<String[]>() {
            @Override
            public void result(final String[] strings) {
                // A result for an item the holder no longer shows is ignored, so it cannot
                // overwrite the newer item's photo or click.
                if (holder.boundItem != ImItemTypeLikeSelf.this) {
                    return;
                }
                ImageLoader.loadUrl(strings[0], holder.mBinding.imgPhoto);

                holder.mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Unlike the received-like row, this always passes toUser.uid, whether or
                        // not the message is a group message.
                        MeetRouter.fetchRouter(ImageDisplayProvider.class).imgComment(toUser.uid, displayBean.getBundleid(), dataJson.getId(), strings, new String[]{displayBean.getImgid()}, 0, v);
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ImItemTypeLikeSelf.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ImItemTypeLikeSelf.ViewHolder>() {
            @NonNull
            @Override
            public ImItemTypeLikeSelf.ViewHolder create(@NonNull View parent) {
                return new ImItemTypeLikeSelf.ViewHolder(parent);
            }
        };
    }


    @Override
    public String titleCvt(ChatMessage t) {
        // The same label is returned for every message, whatever t is.
        return "[点赞]";
    }

    public class ViewHolder extends CementViewHolder {
        public ItemPhotoLikeBinding mBinding;
        /**
         * Typed as Object and compared only by reference against the bound item.
         */
        Object boundItem;

        public ViewHolder(final View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
