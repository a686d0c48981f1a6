package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.business.chat.R;
import com.business.chat.bean.sendbean.SignalMatchIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemMatchRateBinding;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;

/**
 * Row of a signal match this user sent (type 10011): both pictures and the match rate, with the send state.
 */
public class ImItemTypeSignalMatchSelf extends BaseChatItem<SignalMatchIM, ImItemTypeSignalMatchSelf.ViewHolder> implements CvtContentProvider {

    public ImItemTypeSignalMatchSelf(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        if (displayBean == null) {
            return;
        }
        ImageLoader.loadUrl(displayBean.myAvatar, holder.mBinding.myImage);
        ImageLoader.loadUrl(displayBean.avatar, holder.mBinding.matchImage);
        holder.mBinding.matchRateText.setText("" + (int) (displayBean.rankPercent * 100.0F));
        holder.mBinding.signalMatchText.setText("TA的" + displayBean.rankCount + "条信号超过了" + (int) (displayBean.rankPercent * 100.0F) + "%的来访用户");
    }

    @Override
    ViewGroup stateContsainer() {
        return itemHolder.mBinding.stateContainer;
    }

    @Override
    public String titleCvt(ChatMessage chatMessage) {
        return "[图片]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_signal_match_self;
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
        public ItemMatchRateBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
