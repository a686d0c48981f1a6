package com.business.user.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.drifting_bottle.activity.MySignalActivity;
import com.business.user.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * The last card of the profile signal strip: the user's signal count, opening all of them.
 */
public class SignalDynamicMoreModel extends CementModel<SignalDynamicMoreModel.ViewHolder> {

    private int total;

    public SignalDynamicMoreModel(int total) {
        this.total = total;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.displayView.setImageResource(R.drawable.bg_solid_circle_cccccc);
        holder.countText.setText(String.valueOf(total));
        holder.countText.setVisibility(View.VISIBLE);
        holder.displayView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActivityStarter.startActivity(MySignalActivity.newIntent(0));
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_signal_model;
    }

    /**
     * Its holder is not SignalItemModel's, whose layout it shares, so its view type is its own.
     */
    @Override
    public int getViewType() {
        return super.getViewType() + 1;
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

    public static class ViewHolder extends CementViewHolder {
        ImageView displayView;
        TextView countText;

        public ViewHolder(View itemView) {
            super(itemView);
            displayView = itemView.findViewById(R.id.iv_display_view);
            countText = itemView.findViewById(R.id.tv_watch);
        }
    }
}
