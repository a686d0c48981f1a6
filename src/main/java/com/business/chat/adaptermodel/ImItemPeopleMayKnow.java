package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.data.ChatMessage;
import com.business.chat.databinding.IntimacyBinding;
import com.business.chat.helper.ChatTimeFormatter;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.Result;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * Row of a people-you-may-know message (type 10007 from "10005"): the person, the face photo they
 * were found by and how close the match is.
 */
public class ImItemPeopleMayKnow extends BaseChatItem<ImItemPeopleMayKnow.PeopleBean, ImItemPeopleMayKnow.ViewHolder> {

    public ImItemPeopleMayKnow(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        if (displayBean == null) {
            return;
        }
        holder.mBinding.descText.setText(ChatTimeFormatter.formatMessageTime(dataJson.getTime()));
        holder.mBinding.intimacyBar.setRating(displayBean.getScore() * holder.mBinding.intimacyBar.getNumStars());
        ImageLoader.loadUrl(displayBean.getCluster(), holder.mBinding.headImage);
        MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(displayBean.getUid(), new Result<ImUser>() {
            @Override
            public void result(ImUser user) {
                if (itemHolder != null && user != null) {
                    itemHolder.mBinding.nameText.setText(user.name);
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_people_may_know;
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

    public static class PeopleBean {
        private String uid;
        private String cluster;
        private float score;

        public String getUid() {
            return uid;
        }

        public String getCluster() {
            return cluster;
        }

        public float getScore() {
            return score;
        }
    }

    public class ViewHolder extends CementViewHolder {
        public IntimacyBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
