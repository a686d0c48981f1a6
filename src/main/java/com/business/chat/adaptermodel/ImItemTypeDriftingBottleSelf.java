/*
 * Shows a drifting-bottle match message from the current user's side: two photos, a match score
 * and click targets for details. Each photo prefers its small URL and falls back to the full one.
 * Unlike the received variant, there is no badge or avatar handling. An override of the base
 * class, stateContsainer, exposes this layout's state container.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.business.chat.R;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.click.MatchDetailClickListener;
import com.business.chat.click.OtherDetailClickListener;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemBottleStateBinding;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;

/**
 * @desc 漂流瓶匹配消息
 */

public class ImItemTypeDriftingBottleSelf extends BaseChatItem<DriftingBottleMesIM, ImItemTypeDriftingBottleSelf.ViewHolder> implements CvtContentProvider {

    public View.OnClickListener clickListener;

    public ImItemTypeDriftingBottleSelf(ChatMessage message) {
        super(message);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_driftingbottle_self;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // 加载头像
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.imageURL_s) ? displayBean.imageURL : displayBean.imageURL_s, displayBean.faceRect, holder.mBinding.ivPhoto, TextUtils.equals(displayBean.gender, "M"));
        // 加载配图
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.myImageURL_s) ? displayBean.myImageURL : displayBean.myImageURL_s, displayBean.myFaceRect, holder.mBinding.ivMyPhoto, TextUtils.equals(displayBean.gender, "M"));

        // Below 0.8, the number is replaced by a smaller text label and the unit is hidden. From
        // 0.8 up, the score times 100 is cast to int and shown at 27sp with the unit, so 0.875
        // becomes 87 (truncated, not rounded).
        if (displayBean.score < 0.8) {
            holder.mBinding.tvScoreUnit.setVisibility(View.GONE);
            holder.mBinding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.mBinding.tvScore.setText("好友");
        } else {
            holder.mBinding.tvScoreUnit.setVisibility(View.VISIBLE);
            holder.mBinding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            holder.mBinding.tvScore.setText((int) (displayBean.score * 100) + "");
        }

        // 过滤不同的点击事件
        if (displayBean.subType == 0) {
            // Only subType 0 and 1 get a detail listener, each built from the bean. Other values
            // leave the listener as it was.
            holder.mBinding.layoutDetail.setOnClickListener(new OtherDetailClickListener(displayBean));
        } else if (displayBean.subType == 1) {
            holder.mBinding.layoutDetail.setOnClickListener(new MatchDetailClickListener(displayBean));
        }

        holder.mBinding.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands both guid and myGuid of the bean to the detail route.
                MeetRouter.fetchRouter(GotoActivityProvider.class).toBubbleDetailAc(displayBean.guid,displayBean.myGuid);
            }
        });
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

    @Override
    public String titleCvt(ChatMessage message) {
        // Every message of this type gets the same summary tag, whatever its content.
        return "[图片]";
    }

    /**
     * Binds the layout once at creation, and that binding is reused each time this holder is
     * rebound.
     */
    public class ViewHolder extends CementViewHolder {
        public ItemBottleStateBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Override through which the base class reaches this layout's state container, taken from the
     * currently bound itemHolder.
     */
    @Override
    ViewGroup stateContsainer() {
        return itemHolder.mBinding.flStateContainer;
    }
}
