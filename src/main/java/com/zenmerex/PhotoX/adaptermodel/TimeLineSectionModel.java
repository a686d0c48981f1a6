/*
 * Renders a dated section header in the timeline together with a selection icon. The title sets
 * the id and hashCode, and equals compares titles, so two sections with the same title count as
 * equal. Each bind shows the title. It then passes this model, its icon view and the two choose
 * drawables to the activity-scoped HomePageViewModel.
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

public class TimeLineSectionModel extends CementModel<TimeLineSectionModel.ViewHolder> {
    String title;
    public TimeLineSectionModel(String title) {
        // title must be non-null. The id is its hash, the same value hashCode returns.
        super(title.hashCode());
        this.title = title;
    }

    @Override
    public  int hashCode(){
        return title.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        // Two sections are equal when their titles match, whatever other state they hold. A
        // non-section object falls back to the base class check.
        if (obj instanceof TimeLineSectionModel){
            return ((TimeLineSectionModel) obj).title.equals(title);
        }
        return super.equals(obj);
    }
    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }
    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        holder.titleView.setText(title);
        // The item view's context must be a FragmentActivity. Every section therefore reaches the
        // same view model instance, along with any other model that looks it up there.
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
        return R.layout.item_time_line_section;
    }

    public static class ViewHolder extends CementViewHolder {
        public TextView titleView;
        public ImageView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.time_line_data_tv);
            stateView = itemView.findViewById(R.id.state_iv);
        }
    }
}
