/*
 * Shows an incoming match card: two images, a match rate, and a styled sentence built from the
 * rank numbers in displayBean. bindData draws those from displayBean. fromUserComplete, once the
 * sender arrives, sets the avatar and wires two taps: one opens the sender's profile and one opens
 * a rank dialog. The rank dialog reads the inherited toUser field at tap time. Both user callbacks
 * return early without a bound holder, a null user or a null dataJson.
 */
package com.business.chat.adaptermodel;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemMatchBinding;
import com.business.chat.bean.sendbean.SignalMatchIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.GotoActivityProvider;
import com.business.router.protocol.LocalHeadProvider;
import com.business.router.protocol.VisitorRankProvider;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeSignalMatchOther extends BaseChatItem<SignalMatchIM, ImItemTypeSignalMatchOther.ViewHolder> implements CvtContentProvider {

    public ImItemTypeSignalMatchOther(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_signal_match_other;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        ImageLoader.loadUrl(displayBean.avatar, holder.mBinding.myImage);
        ImageLoader.loadUrl(displayBean.myAvatar, holder.mBinding.matchImage);
        // rankPercent is scaled as a fraction and truncated by the int cast. For example, 0.876
        // becomes 87.6 and then "87", shown here without a percent sign.
        holder.mBinding.matchRateText.setText("" + (int) (displayBean.rankPercent * 100.0F));

        SpannableString speciphics_1 = new SpannableString("我" + "解析到你的");
        // The empty-string concatenation turns rankCount into text so it can carry its own color
        // span.
        SpannableString speciphics_2 = new SpannableString("" + displayBean.rankCount);
        speciphics_2.setSpan(new ForegroundColorSpan(Color.parseColor("#00e09c")), 0, speciphics_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString speciphics_3 = new SpannableString("条信号，超过你的主页");
        // Same scaling and truncation as the rate text, with "%" added: 0.876 becomes "87%".
        SpannableString speciphics_4 = new SpannableString((int) (displayBean.rankPercent * 100.0F) + "%");
        speciphics_4.setSpan(new ForegroundColorSpan(Color.parseColor("#00e09c")), 0, speciphics_4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString speciphics_5 = new SpannableString("的来访用户");

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // The order is fixed: lead-in, colored count, middle text, colored percent, tail. Each
        // segment keeps its span at its new offset.
        stringBuilder.append(speciphics_1).append(speciphics_2).append(speciphics_3).append(speciphics_4).append(speciphics_5);

        holder.mBinding.signalMatchText.setText(stringBuilder);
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
        // Each guard leaves the view untouched. If any one fails, the avatar and both click
        // handlers stay as they were.
        if (itemHolder == null)
            return;
        if (fromUser == null)
            return;
        if (dataJson == null)
            return;

        // uid and avatar come from the parameter. The handlers below capture that same final
        // parameter.
        MeetRouter.fetchRouter(LocalHeadProvider.class).setLocalHead(fromUser.uid, fromUser.avatar, ((ViewHolder) itemHolder).mBinding.avatar);
        ((ViewHolder) itemHolder).mBinding.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MeetRouter.fetchRouter(GotoActivityProvider.class).skipPersonInfo(fromUser.uid);
            }
        });
        ((ViewHolder) itemHolder).mBinding.secondRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // fromUser is the captured parameter, while toUser is the inherited field read at
                // tap time. The sender name is wrapped in double quotes. The cast requires the
                // view's context to be an Activity. rankPercent is passed raw, as a fraction, not
                // scaled to 100 as on screen.
                MeetRouter.fetchRouter(VisitorRankProvider.class).showRankDialog((Activity) v.getContext(), fromUser.uid, toUser.uid, fromUser.avatar, toUser.avatar, "你", "\"" + fromUser.name + "\"", displayBean.rankTotal, displayBean.rankCount, displayBean.rankPercent);
            }
        });
    }

    @Override
    public void toUserComplete(ImUser toUser, ImUser[] others) {
        super.toUserComplete(toUser, others);
        if (itemHolder == null)
            return;
        if (toUser == null)
            return;
        if (dataJson == null)
            return;
    }

    public class ViewHolder extends CementViewHolder {
        public ItemMatchBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public String titleCvt(ChatMessage message) {
        // Constant summary; the message argument is ignored.
        return "[图片]";
    }
}
