/*
 * Renders one square cell that compares a matched signal image with the user's own origin image
 * and shows their match score. bindData hands off to bindMatchView, which sizes the cell to half
 * the screen width, loads both images, formats the score and wires three click targets. An item
 * with no origin or signal gets its views cleared instead. Taps on the send icon go to the
 * listener set through setListener, while the other two targets open activities directly through
 * ActivityStarter.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.business.drifting_bottle.activity.BubbleDetailActivity;
import com.business.drifting_bottle.activity.MatchScoreDetailAc;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.SignalCompareBinding;

public class OtherMatchedSignalsItemModel extends CementModel<OtherMatchedSignalsItemModel.ViewHolder> {
    @Override
    public void bindData(@NonNull OtherMatchedSignalsItemModel.ViewHolder holder) {
        bindMatchView(holder);
    }

    /**
     * Data for this cell, fixed at construction; every bind and every click handler reads from it.
     */
    private final HighMatchSignalApi.SignalPage.SignalItem matchItem;
    public void setListener(SignalClickListener listener){
        this.listener = listener;
    }
    /**
     * Optional; when it is null, taps on the send icon do nothing.
     */
    private SignalClickListener listener;

    public OtherMatchedSignalsItemModel(HighMatchSignalApi.SignalPage.SignalItem item) {
        this.matchItem = item;
    }

    public void bindMatchView(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.binding.rootLayout.getLayoutParams();
        // The cell is made square at half of the screen width less 15dp: on a 1080px screen where
        // dpToPx(15) gives 45, the width is (1080 - 45) / 2 = 517.5, cast down to 517, and the
        // next line copies it into the height.
        lp.width = (int)((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(15.0f)) / 2.0f);
        lp.height = lp.width;
        holder.binding.rootLayout.setLayoutParams(lp);

            HighMatchSignalApi.SignalPage.SignalItem.SignalOrigin origin = this.matchItem.getOrigin();
            final HighMatchSignalApi.SignalPage.SignalItem.SignalDetail signal = this.matchItem.getSignal();
            // When the origin or the signal is missing, nothing below runs. The views are cleared
            // first so that nothing from an earlier bind of this holder stays, including its click listeners.
            if(matchItem == null || origin == null||signal == null) {
                ImageLoader.clear(holder.binding.matchedSignalIcon);
                ImageLoader.clear(holder.binding.mySignalIcon);
                holder.binding.similarPercentText.setText("");
                holder.binding.signalFriendHintIcon.setVisibility(View.GONE);
                holder.binding.sendSignalIcon.setOnClickListener(null);
                holder.binding.matchedSignalIcon.setOnClickListener(null);
                holder.binding.tagCompareContainer.setOnClickListener(null);
                return;
            }
            ImageLoader.loadRoundedPlaceholder(signal.getImg_url_s(), holder.binding.matchedSignalIcon, ScreenUtils.dpToPx(6.0f), new ColorDrawable(Color.parseColor("#f8f8f8")));
            ImageLoader.loadUrlWithDefaults(origin.getImg_url(), holder.binding.mySignalIcon);
            //load score
            double score = signal.getScore();
            // Scores below 0.80 show a small friend label with the hint icon instead of a
            // percentage; the same threshold picks the detail screen in the tagCompareContainer
            // click below.
            if(score < 0.80){//显示好友
                holder.binding.similarPercentText.setTextSize(10f);
                holder.binding.similarPercentText.setText("好友");
                holder.binding.signalFriendHintIcon.setVisibility(View.VISIBLE);
            }else {
                holder.binding.signalFriendHintIcon.setVisibility(View.GONE);
                holder.binding.similarPercentText.setTextSize(27f);
                // A score of 0.876 formats as "88"; "%" is then appended, and the span from index
                // 2 to 3 shrinks only that sign to 0.4 of the 27sp text.
                String scorePer = String.format("%.0f", score*100);
                RelativeSizeSpan powerSpan = new RelativeSizeSpan(0.4f);
                SpannableStringBuilder perSb = new SpannableStringBuilder(scorePer);
                perSb.append("%");
                perSb.setSpan(powerSpan, scorePer.length(), perSb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.binding.similarPercentText.setText(perSb);
            }

            // All three listeners are set on every bind, replacing those left by any item this
            // holder showed before.
            holder.binding.sendSignalIcon.setOnClickListener(new View .OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onSignalClick(OtherMatchedSignalsItemModel.this.matchItem);
                }
            });
            holder.binding.matchedSignalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the bubble detail for the matched signal, passing the signal guid
                    // first and the origin guid second.
                    ActivityStarter.startActivity(BubbleDetailActivity.newIntentByGuid(OtherMatchedSignalsItemModel.this.matchItem.getSignal().getGuid(), OtherMatchedSignalsItemModel.this.matchItem.getOrigin().getGuid()));
                }
            });
            holder.binding.tagCompareContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // score is the value captured at bind time, so the screen opened matches the
                    // cell: low scores open a single-image analysis of the matched signal, higher
                    // ones a comparison of origin and signal by their two guids.
                    if(score < 0.8){
                        ActivityStarter.startActivity(MatchScoreDetailAc.newIntentForSingleImg(OtherMatchedSignalsItemModel.this.matchItem.getSignal().getGuid(), MatchScoreDetailAc.SingleImgAnalysisType.signal));
                    }else{
                        ActivityStarter.startActivity(MatchScoreDetailAc.newIntentByGuids(OtherMatchedSignalsItemModel.this.matchItem.getOrigin().getGuid(), OtherMatchedSignalsItemModel.this.matchItem.getSignal().getGuid()));
                    }
                }
            });
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<OtherMatchedSignalsItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<OtherMatchedSignalsItemModel.ViewHolder>() {
            @NonNull
            @Override
            public OtherMatchedSignalsItemModel.ViewHolder create(@NonNull View itemView) {
                return new OtherMatchedSignalsItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_oms_item_model;
    }

    /**
     * Callback for the send icon; it receives the whole item, not only its guids.
     */
    public interface SignalClickListener{
        public void onSignalClick(HighMatchSignalApi.SignalPage.SignalItem item);
    }

    public static class ViewHolder extends CementViewHolder {
        SignalCompareBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item view is bound once here, and bindMatchView reuses this binding on every
            // later bind of the holder.
            this.binding = (SignalCompareBinding)DataBindingUtil.bind(itemView);
        }
    }
}
