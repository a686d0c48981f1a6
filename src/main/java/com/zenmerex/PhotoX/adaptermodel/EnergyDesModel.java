/*
 * Adapter model for one energy description row, built from an EnergyDesPopup.EnergyItem. bindData
 * puts the item's title in the name view and builds a "value/unit" line with only the value
 * coloured. It also makes the whole row open EnergyDesActivity for the item's id. The holder looks
 * up both text views once when it is created, so each bind only sets text and the click listener.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.EnergyDesActivity;
import com.zenmerex.PhotoX.weights.popupwindow.EnergyDesPopup;

public class EnergyDesModel extends CementModel<EnergyDesModel.ViewHolder> {

    private EnergyDesPopup.EnergyItem info;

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

    public EnergyDesModel(EnergyDesPopup.EnergyItem info) {
        this.info = info;
    }

    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        viewHolder.nameView.setText(info.title);
        // For value "120" and unit "g" the text is "最高 120/g". The span below then runs from index
        // 3 to 6 (end exclusive), covering just "120", so the slash and unit keep the default
        // colour.
        String format = "最高 " + info.value + "/" + info.unit;
        SpannableString sp = new SpannableString(format);
        // highlight the value that follows the 3-character prefix
        sp.setSpan(new ForegroundColorSpan(viewHolder.itemView.getResources().getColor(R.color.color_0cf5b6)), 3,
                info.value.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.infoView.setText(sp);
        // A new listener replaces the previous one on every bind, so a reused row opens the id of
        // the item it was bound to last.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO agent before navigating.
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(EnergyDesActivity.createIntentForType(info.id));
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_energydes;
    }


    public class ViewHolder extends CementViewHolder{

        TextView nameView;

        TextView infoView;


        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_des_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_des_info);
        }
    }
}
