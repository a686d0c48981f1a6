/*
 * Adapter model for one energy ranking row, bound from a ClientRankApi rank item through the data
 * binding of layout_item_energy_rank. bindData writes the rank index, the name and the score with
 * a "g" suffix. It loads the avatar at 50dp square, with the default head drawable as placeholder,
 * and makes the row open the ranked user's info screen. The binding is created once per holder and
 * reused on every bind.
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
import com.zenmerex.PhotoX.activity.OtherInfoActivity;
import com.zenmerex.PhotoX.bean.api.ClientRankApi;
import com.zenmerex.PhotoX.databinding.RankItemBinding;

public class EnergyRankModel extends CementModel<EnergyRankModel.ViewHolder> {

    private ClientRankApi.RankData.RankItem rank;

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    public EnergyRankModel(ClientRankApi.RankData.RankItem rank) {
        this.rank = rank;
    }

    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        // Appending "" makes a String, so setText gets text; an int passed directly would be read
        // as a string resource id.
        viewHolder.binding.rankText.setText(rank.getIndex() + "");
        viewHolder.binding.nameText.setText(rank.getName());
        viewHolder.binding.energyText.setText(rank.getScore() + "g");
        // The image is decoded at 50dp by 50dp converted to pixels, and the placeholder shows
        // until it arrives.
        ImageLoader.loadResizedPlaceholder(rank.getAvatar(), viewHolder.binding.headImage,
                ScreenUtils.dpToPx(50.0F), ScreenUtils.dpToPx(50.0F), R.drawable.icon_default_head);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Rows whose uid is null or empty still take the click but open nothing.
                if(!TextUtils.isEmpty(rank.getUid())){
                    ActivityStarter.startActivity(OtherInfoActivity.buildIntent(rank.getUid(), null));
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_energy_rank;
    }


    public class ViewHolder extends CementViewHolder{

        private RankItemBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches the generated binding to the already inflated item
            // view instead of inflating a new one.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
