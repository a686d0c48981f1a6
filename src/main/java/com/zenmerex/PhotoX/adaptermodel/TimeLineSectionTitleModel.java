/*
 * Shows the top title of the timeline with a selection icon. One fixed title string also seeds the
 * id, so every instance has the same id. Each bind writes that text and passes this model, its
 * icon view and the two choose drawables to the activity's HomePageViewModel.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.globalbusiness.HomePageViewModel;

public class TimeLineSectionTitleModel extends CementModel<TimeLineSectionTitleModel.ViewHolder> {
    public TimeLineSectionTitleModel() {
        // Uses the same literal that bindHolder displays.
        id("时空印记".hashCode());
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }
    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.titleView.setText("时空印记");
        // Same activity-scoped lookup as the section rows, so this title's icon is handled by the
        // same view model instance.
        ViewModelProviders.of((FragmentActivity)holder.itemView.getContext()).get(HomePageViewModel.class).updateIcon((FragmentActivity) holder.itemView.getContext(), this, holder.stateView, R.drawable.ic_choose,R.drawable.ic_choose_selected);
    }
    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_time_line_title;
    }

    public static class ViewHolder extends CementViewHolder {
        public TextView titleView;
        public ImageView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.time_line_title_tv);
            stateView = itemView.findViewById(R.id.state_iv);
        }
    }
}
