/*
 * Shows the user's own like notification for a comment. It draws three images and a scene label,
 * and makes the preview image and the content area tappable. bindData reads everything from
 * displayBean, a DriftingBottleMesIM, and its click handlers read displayBean at tap time.
 * stateContsainer hands the inherited item code the stateContainer view from the bound holder.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.business.chat.R;
import com.business.chat.databinding.ItemBottleBinding;
import com.business.chat.bean.sendbean.DriftingBottleMesIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.util.ImageLoadHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeSignalCommentLikeSelf extends BaseChatItem<DriftingBottleMesIM, ImItemTypeSignalCommentLikeSelf.ViewHolder> implements CvtContentProvider {
    public View.OnClickListener clickListener;

    public ImItemTypeSignalCommentLikeSelf(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_signal_comment_like_self;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);

        // myImage shows the imageURL/imageURL_s pair with faceRect, preferring imageURL_s unless
        // it is null or empty. matchImage and otherImage below both show the myImageURL pair. The
        // gender flag is true only for exactly "M".
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.imageURL_s) ? displayBean.imageURL : displayBean.imageURL_s, displayBean.faceRect, holder.mBinding.myImage, TextUtils.equals(displayBean.gender, "M"));
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.myImageURL_s) ? displayBean.myImageURL : displayBean.myImageURL_s, displayBean.myFaceRect, holder.mBinding.matchImage, TextUtils.equals(displayBean.gender, "M"));
        ImageLoadHelper.loadAvatar(TextUtils.isEmpty(displayBean.myImageURL_s) ? displayBean.myImageURL : displayBean.myImageURL_s, displayBean.myFaceRect, holder.mBinding.otherImage, TextUtils.equals(displayBean.gender, "M"));
        holder.mBinding.otherImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The preview opens the full myImageURL, not the _s variant that may have been
                // loaded into otherImage.
                MeetRouter.fetchRouter(ImageDisplayProvider.class).imgNothing(displayBean.myImageURL, v);
            }
        });
        // A scene of 0 picks the first label; any other value picks the second.
        holder.mBinding.parseTypeText.setText(displayBean.scene == 0 ? "冒泡消息" : "留言消息");
        holder.mBinding.contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // true is the flag that ImItemTypeSignalComemtLikeOther passes as false. Here the
                // match side is signalMatchGuid and signalMatchUrl rather than myGuid and
                // myImageURL.
                MeetRouter.fetchRouter(GotoActivityProvider.class).gotoCommentInfoAc(v.getContext(), true, displayBean.signalOwn, displayBean.guid, displayBean.signalMatchGuid, displayBean.commentID, displayBean.signalMatchUrl);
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

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ViewHolder extends CementViewHolder {
        public ItemBottleBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public String titleCvt(ChatMessage message) {
        // Constant summary; the message argument is ignored.
        return "[点赞]";
    }

    @Override
    ViewGroup stateContsainer() {
        // Valid only while a holder is bound. With itemHolder null the cast gives null and reading
        // mBinding throws NullPointerException.
        return ((ViewHolder) itemHolder).mBinding.stateContainer;
    }
}
