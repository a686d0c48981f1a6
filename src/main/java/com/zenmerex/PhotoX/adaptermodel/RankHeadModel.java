/*
 * Binds a ranking header into a list item. It shows the current user's avatar, name, score and
 * rank line, then up to three top entries from the ranking list. The constructor stores one
 * RankData, and bindData passes the holder to bindRankHead, which fills views through the
 * data-bound RankBinding kept in the nested ViewHolder. getLayoutRes names the layout to inflate,
 * and getViewHolderCreator gives the adapter a factory that wraps each inflated view in that
 * holder. Tapping a top entry's avatar opens that user's profile when its uid is non-empty.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.RankBinding;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.bean.api.ClientRankApi;

import java.text.DecimalFormat;

public class RankHeadModel extends CementModel<RankHeadModel.ViewHolder> {

    /**
     * Source of every bind; only the constructor assigns it, so each bind and each later click
     * reads this same object.
     */
    private ClientRankApi.RankData rankData;

    @Override public void bindData(@NonNull ViewHolder holder) {
        bindRankHead(holder);
    }

    public RankHeadModel(ClientRankApi.RankData rankData) {
        this.rankData = rankData;
    }

    /**
     * When getMy() is null none of the user's views are set here, so they keep their layout values
     * or whatever an earlier bind put there.
     */
    public void bindRankHead(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        if (rankData.getMy() != null) {
            ImageLoader.loadResizedPlaceholder(rankData.getMy().getAvatar(), holder.binding.headImage,ScreenUtils.dpToPx(50.0F),ScreenUtils.dpToPx(50.0F),R.drawable.icon_default_head);
            holder.binding.nameText.setText(rankData.getMy().getName());
            // The score is shown with a "g" suffix, so a score of 120 becomes "120g".
            holder.binding.energyText.setText(rankData.getMy().getScore() + "g");
            // A rank of 100 or lower is shown as the number itself; any higher rank switches to
            // the share of users beaten.
            if (rankData.getMy().getRank() <= 100) {
                holder.binding.rankText.setText("当前排名：" + rankData.getMy().getRank());
            } else {
                String percent = "#.#";
                // "#.#" keeps at most one decimal digit and drops a trailing zero, so "12.34"
                // shows as "12.3" and "87.0" as "87". getPercent() must be a numeric string, since
                // parseDouble throws on null or non-numeric text.
                DecimalFormat decimalFormat = new DecimalFormat(percent);
                percent = decimalFormat.format(Double.parseDouble(rankData.getMy().getPercent()));
                holder.binding.rankText.setText("超过" + percent + "%用户");
            }
        }
        // A slot is filled only when the list reaches its index, so with two entries only the
        // first two slots are touched. All slots are hidden first, so untouched slots stay hidden.
        holder.binding.rankFirstLayout.setVisibility(View.GONE);
        holder.binding.rankSecondLayout.setVisibility(View.GONE);
        holder.binding.rankThirdLayout.setVisibility(View.GONE);
        // With a null ranking list all three slots stay hidden from the step above.
        if(rankData.getRank()!=null){
            if(rankData.getRank().size()>0){
                holder.binding.rankFirstLayout.setVisibility(View.VISIBLE);
                // The first slot uses a 64dp avatar; the second and third use 55dp.
                ImageLoader.loadResizedPlaceholder(rankData.getRank().get(0).getAvatar(), holder.binding.headFirstImage,ScreenUtils.dpToPx(64.0F),ScreenUtils.dpToPx(64.0F),R.drawable.icon_default_head);
                holder.binding.nameFirstText.setText(rankData.getRank().get(0).getName());
                holder.binding.scoreFirstText.setText(rankData.getRank().get(0).getScore() + "g");
                // The listener looks the entry up again through rankData at click time, so it uses
                // the list as it is then, not a copy taken at bind.
                holder.binding.headFirstImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // TextUtils.isEmpty is true for null or zero-length uids, so such a tap
                        // does nothing.
                        if(!TextUtils.isEmpty(rankData.getRank().get(0).getUid())){
                            ActivityStarter.startActivity(OtherInfoActivity.buildIntent(rankData.getRank().get(0).getUid(),null));
                        }
                    }
                });
            }
            if(rankData.getRank().size()>1){
                holder.binding.rankSecondLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadResizedPlaceholder(rankData.getRank().get(1).getAvatar(), holder.binding.headSecondImage,ScreenUtils.dpToPx(55.0F),ScreenUtils.dpToPx(55.0F),R.drawable.icon_default_head);
                holder.binding.nameSecondText.setText(rankData.getRank().get(1).getName());
                holder.binding.scoreSecondText.setText(rankData.getRank().get(1).getScore() + "g");
                holder.binding.headSecondImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if(!TextUtils.isEmpty(rankData.getRank().get(1).getUid())){
                            ActivityStarter.startActivity(OtherInfoActivity.buildIntent(rankData.getRank().get(1).getUid(),null));
                        }
                    }
                });
            }
            if(rankData.getRank().size()>2){
                holder.binding.rankThirdLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadResizedPlaceholder(rankData.getRank().get(2).getAvatar(), holder.binding.headThirdImage,ScreenUtils.dpToPx(55.0F),ScreenUtils.dpToPx(55.0F),R.drawable.icon_default_head);
                holder.binding.nameThirdText.setText(rankData.getRank().get(2).getName());
                holder.binding.scoreThirdText.setText(rankData.getRank().get(2).getScore() + "g");
                holder.binding.headThirdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if(!TextUtils.isEmpty(rankData.getRank().get(2).getUid())){
                            ActivityStarter.startActivity(OtherInfoActivity.buildIntent(rankData.getRank().get(2).getUid(),null));
                        }
                    }
                });
            }
        }
    }

    @NonNull @Override public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull @Override public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override public int getLayoutRes() {
        return R.layout.layout_rank_head;
    }

    /**
     * Inner class whose constructor binds the generated RankBinding to the inflated view once, so
     * each bind reuses the same view references.
     */
    public class ViewHolder extends CementViewHolder {
        private RankBinding binding;
        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
