package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.ClusterIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.HeadDescBinding;
import com.business.chat.helper.MessageHelper;
import com.business.router.bean.ImUser;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * Row of the note that the album's faces were grouped into people (type 8001, from the system).
 */
public class ImItemTypeCluster extends BaseChatItem<ClusterIM, ImItemTypeCluster.ViewHolder> implements CvtContentProvider {

    public ImItemTypeCluster(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        if (displayBean == null) {
            return;
        }
        holder.mBinding.descText.setText(titleCvt(dataJson));
    }

    @Override
    public void fromUserComplete(ImUser user) {
        super.fromUserComplete(user);
        if (itemHolder != null) {
            MessageHelper.loadAvatar(user, itemHolder.mBinding.headImage);
        }
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return "相册里整理出" + (displayBean == null ? 0 : displayBean.people) + "个人物";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_cluster_other;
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
        public HeadDescBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
