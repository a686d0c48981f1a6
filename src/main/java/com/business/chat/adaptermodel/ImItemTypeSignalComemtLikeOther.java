/*
 * Shows an incoming like notification for a comment as three images, a scene label and a tappable
 * content area, and sets the sender's head image once the sender user arrives. bindData reads
 * every value from displayBean, a DriftingBottleMesIM. Both of its click handlers read displayBean
 * at tap time, not at bind time. fromUserComplete returns early when no holder is bound, so the
 * head image and its tap action are set only if a holder exists when the user arrives.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ChatItemBinding;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeSignalComemtLikeOther extends BaseChatItem<DriftingBottleMesIM, ImItemTypeSignalComemtLikeOther.ViewHolder> implements CvtContentProvider {
    public View.OnClickListener clickListener;

    public ImItemTypeSignalComemtLikeOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_signal_comemt_like_other;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // Prefers imageURL_s and falls back to imageURL when imageURL_s is null or empty, since
        // TextUtils.isEmpty is true for both. The gender flag is true only for the exact string
        // "M"; null or "m" gives false.
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.imageURL_s) ? displayBean.imageURL : displayBean.imageURL_s, displayBean.faceRect, holder.mBinding.otherImage, TextUtils.equals(displayBean.gender, "M"));
        // myImage gets the same URL choice, face rect and gender flag as otherImage above.
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.imageURL_s) ? displayBean.imageURL : displayBean.imageURL_s, displayBean.faceRect, holder.mBinding.myImage, TextUtils.equals(displayBean.gender, "M"));
        holder.mBinding.myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The preview uses the full imageURL, not the imageURL_s variant that the
                // thumbnail may have loaded.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(displayBean.imageURL, v);
            }
        });
        // matchImage uses the my* pair with the same fallback, myImageURL_s then myImageURL, and
        // myFaceRect; the gender flag is still taken from displayBean.gender.
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.myImageURL_s) ? displayBean.myImageURL : displayBean.myImageURL_s, displayBean.myFaceRect, holder.mBinding.matchImage, TextUtils.equals(displayBean.gender, "M"));
        // A scene of 0 picks the first label; any other value, negatives included, picks the
        // second.
        holder.mBinding.parseTypeText.setText(displayBean.scene == 0 ? "冒泡消息" : "留言消息");
        holder.mBinding.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The second argument, false, is what ImItemTypeSignalCommentLikeSelf sets to
                // true. This item passes myGuid and myImageURL where that item passes
                // signalMatchGuid and signalMatchUrl.
                MeetRouter.fetchRouter(GotoActivityProvider.class).gotoCommentInfoAc(v.getContext(), false, displayBean.signalOwn, displayBean.guid, displayBean.myGuid, displayBean.commentID, displayBean.myImageURL);
            }
        });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public void fromUserComplete(final ImUser fromUser) {
        super.fromUserComplete(fromUser);
        // The user can arrive while no holder is bound; the head image is then not set here.
        if (itemHolder == null) {
            return;
        }
        // uid and avatar come from the parameter. The click handler below captures the same final
        // parameter, so it opens that user's profile even if the inherited field changes later.
        MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser.uid, fromUser.avatar, ((ViewHolder) itemHolder).mBinding.headImage);
        ((ViewHolder) itemHolder).mBinding.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(fromUser.uid);
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends CementViewHolder {
        public ChatItemBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // The binding is created once per holder and reused on every bindData.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public String titleCvt(ChatMessage message) {
        return "[点赞]";
    }

}
