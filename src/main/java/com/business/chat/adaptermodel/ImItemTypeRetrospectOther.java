/*
 * Shows an incoming chat message as a card with a fixed cover image and the text from displayBean,
 * and loads the sender's avatar once the sender user arrives. bindData fills the card and wires a
 * tap on the card to the router. fromUserComplete can run later, separately from binding, and
 * touches the view only if a holder is bound at that time. titleCvt gives a constant summary
 * string whatever the message.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemDetailBinding;
import com.business.chat.bean.sendbean.RetrospectIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.chat.helper.MessageHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImDetailGotoProtocol;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeRetrospectOther extends BaseChatItem<RetrospectIM, ImItemTypeRetrospectOther.ViewHolder> implements CvtContentProvider {
    public ImItemTypeRetrospectOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // The cover is the same drawable for every message; only the text below depends on message
        // data.
        holder.mBinding.igContentCover.setImageResource(R.drawable.bg_meet_retrospect);

        holder.mBinding.gotoDetailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The detail id is the literal "-1" rather than anything from the message, so each
                // card of this type opens the same target.
                MeetRouter.fetchRouter(ImDetailGotoProtocol.class).gotoRetrospectDetail("-1");
            }
        });

        // content is read when binding happens, so a rebind picks up whatever displayBean holds at
        // that moment.
        holder.mBinding.tvContent.setText(displayBean.content);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_retrospect_other;
    }

    @Override
    public void fromUserComplete(ImUser fromUser) {
        super.fromUserComplete(fromUser);
        // Reads the fromUser field that super sets, not the parameter. Nothing is loaded while
        // itemHolder is unbound; when bound it must be this class's ViewHolder.
        if (itemHolder != null) {
            MessageHelper.loadAvatar(this.fromUser, ((ViewHolder) itemHolder).mBinding.imgHead);
        }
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
    public String titleCvt(ChatMessage message) {
        // The message argument is ignored; every item of this type gets the same summary line.
        return "我的2018年度相册";
    }

    public class ViewHolder extends CementViewHolder {

        ItemDetailBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // The binding is created once per holder, so bindData only sets values on views that
            // are already looked up.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
