/*
 * Shows a drifting-bottle match message received from another user: two photos, a match score, an
 * optional badge and click targets for details. Each photo prefers its small URL and falls back to
 * the full one, with a flag that is true when gender is "M". The score appears as a whole number
 * from 0.8 upward and as a text label below that. Later, fromUserComplete fills in the sender's
 * avatar and makes it open that user's profile.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.business.chat.R;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.click.MatchDetailClickListener;
import com.business.chat.click.OtherDetailClickListener;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.databinding.ItemBottleMatchBinding;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;

/**
 * @desc 漂流瓶匹配消息
 */

public class ImItemTypeDriftingBottleOther extends BaseChatItem<DriftingBottleMesIM, ImItemTypeDriftingBottleOther.ViewHolder> implements CvtContentProvider {

    public View.OnClickListener clickListener;

    public ImItemTypeDriftingBottleOther(ChatMessage message) {
        super(message);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_driftingbottle_other;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        // 加载头像
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.imageURL_s) ? displayBean.imageURL : displayBean.imageURL_s, displayBean.faceRect, holder.mBinding.ivPhoto, TextUtils.equals(displayBean.gender, "M"));
        // 加载配图
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.myImageURL_s) ? displayBean.myImageURL : displayBean.myImageURL_s, displayBean.myFaceRect, holder.mBinding.ivMyPhoto, TextUtils.equals(displayBean.gender, "M"));
        // Scores below 0.8 hide the unit and show a 15sp text label instead of a number. Otherwise
        // the score is multiplied by 100 and truncated by the int cast, so 0.875 shows as 87 at
        // 27sp.
        if (displayBean.score < 0.8) {
            holder.mBinding.tvScoreUnit.setVisibility(View.GONE);
            holder.mBinding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.mBinding.tvScore.setText("好友");
        } else {
            holder.mBinding.tvScoreUnit.setVisibility(View.VISIBLE);
            holder.mBinding.tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
            holder.mBinding.tvScore.setText((int) (displayBean.score * 100) + "");
        }

        // The badge is visible only when the message's sender id equals this fixed id.
        itemHolder.mBinding.ivOfficialCer.setVisibility(dataJson.getFrom().equals("675041") ? View.VISIBLE : View.GONE);

        // 过滤不同的点击事件
        if (displayBean.subType == 0) {
            // subType 0 gets OtherDetailClickListener and subType 1 gets MatchDetailClickListener,
            // both built from the bean. Any other value sets no listener in this method.
            holder.mBinding.layoutDetail.setOnClickListener(new OtherDetailClickListener(displayBean));
        } else if (displayBean.subType == 1) {
            holder.mBinding.layoutDetail.setOnClickListener(new MatchDetailClickListener(displayBean));
        }

        holder.mBinding.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both guid and myGuid from the bean to the detail route.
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
        // Every message of this type gets the same fixed summary tag, whatever its content.
        return "[图片]";
    }

    /**
     * Wraps the item view's data binding, through which bindData and fromUserComplete reach every
     * child view.
     */
    public class ViewHolder extends CementViewHolder {
        public ItemBottleMatchBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public void fromUserComplete(final ImUser user) {
        super.fromUserComplete(user);
        // Leaves the avatar untouched when itemHolder is null, because no view is bound.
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
}
