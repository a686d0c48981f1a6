/*
 * Shows a fixed tip bubble made of a plain sentence followed by a short link-styled phrase.
 * Tapping anywhere on the row opens the matched-signals screen for the message's recipient. The
 * text does not depend on displayBean; only the tap target comes from message data, through
 * dataJson.
 */
package com.business.chat.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.business.chat.R;
import com.business.chat.databinding.ItemTextBinding;
import com.business.chat.bean.sendbean.SignalFirstTipsIM;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.CvtContentProvider;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ImItemTypeSignalFirstTipsSelf extends BaseChatItem<SignalFirstTipsIM, ImItemTypeSignalFirstTipsSelf.ViewHolder> implements CvtContentProvider {
    private static final String TAG = ImItemTypeSignalFirstTipsSelf.class.getSimpleName();


    public ImItemTypeSignalFirstTipsSelf(ChatMessage chatMessage) {
        super(chatMessage);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Both segments are literal text, so every item of this type shows the same wording.
        SpannableString speciphics_1 = new SpannableString("解析的每张照片都是一次时空的邂逅，像老朋友一样，轻松聊聊彼此生活...");
        SpannableString speciphics_2 = new SpannableString("Ta的动态");
        // The span covers 0 to length, so the whole phrase is colored. EXCLUSIVE_EXCLUSIVE means
        // text inserted at either edge later would not pick up the color.
        speciphics_2.setSpan(new ForegroundColorSpan(Color.parseColor("#00e09c")), 0, speciphics_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The underline covers the same full range as the color, so the phrase looks like a link.
        speciphics_2.setSpan(new UnderlineSpan(), 0, speciphics_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The plain sentence comes first. Spans on each appended segment move with it, so the
        // styling stays on the phrase at its new offset.
        stringBuilder.append(speciphics_1);
        stringBuilder.append(speciphics_2);

        holder.mBinding.textView.setText(stringBuilder);
        // The whole itemView takes the click, not just the styled phrase.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // dataJson.getTo() is read at tap time, so it uses whatever dataJson the item
                // holds when the click happens.
                MeetRouter.fetchRouter(GotoActivityProvider.class).gotoOtherMatchedSignalsAc(v.getContext(), dataJson.getTo());
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_im_type_signal_tips;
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

    public class ViewHolder extends CementViewHolder {
        public ItemTextBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }

    @Override
    public String titleCvt(ChatMessage message) {
        // Constant summary; the message argument is ignored.
        return "[从一张照片开始聊聊彼此的生活]";
    }
}
