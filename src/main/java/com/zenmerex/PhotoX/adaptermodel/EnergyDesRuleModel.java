/*
 * Adapter model for one rule text row whose look depends on a selected flag fixed at construction.
 * A selected row shows the point image with dark 16sp text. An unselected row hides the point and
 * uses lighter 14sp text. Both branches set the point visibility, text colour and text size, so a
 * reused holder carries none of these over from an earlier row.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class EnergyDesRuleModel extends CementModel<EnergyDesRuleModel.ViewHolder> {

    private String text;
    private boolean selected;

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

    public EnergyDesRuleModel(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        viewHolder.infoView.setText(text);
        if(selected){
            viewHolder.pointView.setVisibility(View.VISIBLE);
            viewHolder.infoView.setTextColor(Color.parseColor("#ff333333"));
            viewHolder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }else{
            // INVISIBLE, unlike GONE, still reserves the point's space in the layout.
            viewHolder.pointView.setVisibility(View.INVISIBLE);
            viewHolder.infoView.setTextColor(Color.parseColor("#ff666666"));
            viewHolder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_energy_rule;
    }


    public class ViewHolder extends CementViewHolder{

        ImageView pointView;

        TextView infoView;

        public ViewHolder(View itemView) {
            super(itemView);
            pointView = (ImageView) itemView.findViewById(R.id.iv_point);
            infoView = (TextView) itemView.findViewById(R.id.tv_des_info);
        }
    }
}
