/*
 * Builds a chat row for a like on a photo that someone else sent. Binding asks ImPicProvider,
 * asynchronously, for the photo URLs by bundle id and image id. The callback loads the first URL
 * and sets a click that opens the image comment view, but only if the holder still belongs to this
 * model. When the superclass delivers the sender through fromUserComplete, the sender's avatar is
 * set and made to open their profile. titleCvt supplies a fixed label for the conversation list.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.LikeIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemHeadPhotoLikeBinding;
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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeLikeOther extends BaseChatItem<LikeIM,ImItemTypeLikeOther.ViewHolder> implements CvtContentProvider {

    public ImItemTypeLikeOther(ChatMessage t) {
        super(t);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_like_other;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Records which model owns the holder, so the delayed fetch result can tell if the view
        // has since been recycled to another item.
        holder.boundModel = this;


        MeetRouter.fetchRouter(ImPicProvider.class).fetchPic(displayBean.getBundleid(), displayBean.getImgid(), new Result<String[]>() {
            @Override
            public void result(final String[] strings) {
                // If the holder was rebound to another ImItemTypeLikeOther before the URLs
                // arrived, the result is dropped so the wrong photo is not shown.
                if (holder.boundModel != ImItemTypeLikeOther.this) {
                    return;
                }
                // Only the first URL is displayed, while the whole array is handed to the viewer
                // on click.
                ImageLoader.loadUrl(strings[0], holder.mBinding.imgPhoto);

                holder.mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // In a group chat the owner id is the group (toUser); in a one-to-one chat
                        // it is the sender (fromUser).
                        MeetRouter.fetchRouter(ImageDisplayProvider.class)
                                .imgComment(dataJson.isGroupMes()?toUser.uid:fromUser.uid, displayBean.getBundleid(), dataJson.getId(), strings, new String[]{displayBean.getImgid()}, 0, v);
                    }
                });
            }
        });
    }

    @Override
    public void fromUserComplete(final ImUser u) {
        super.fromUserComplete(u);
        // User info can arrive while the row is unbound; in that case the avatar is left for a
        // later bind.
        if (itemHolder != null) {
            MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(u.uid,u.avatar,((ViewHolder) itemHolder).mBinding.imgHead);
            ((ViewHolder) itemHolder).mBinding.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The captured user decides whose profile opens, so the listener stays tied to
                    // the user who was delivered.
                    MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(u.uid);
                }
            });
        }
    }

    @Override
    public void toUserComplete(ImUser u, ImUser[] fromUser) {
        super.toUserComplete(u, fromUser);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ImItemTypeLikeOther.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ImItemTypeLikeOther.ViewHolder>() {
            @NonNull
            @Override
            public ImItemTypeLikeOther.ViewHolder create(@NonNull View parent) {
                return new ImItemTypeLikeOther.ViewHolder(parent);
            }
        };
    }

    @Override
    public String titleCvt(ChatMessage t) {
        // The label is the same for every like and does not look at the message t.
        return "[点赞]";
    }


    public class ViewHolder extends CementViewHolder {
        public ItemHeadPhotoLikeBinding mBinding;
        /**
         * Compared by identity only; it is written in bindData and read in the fetch callback.
         */
        private ImItemTypeLikeOther boundModel;

        public ViewHolder(final View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
