/*
 * Renders a date header row for a photo group in a Cement list. The constructor keys the model by
 * the group's name. Binding shows a fixed "today" label when the group's time falls on the current
 * day, and the group name on any other day.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.bean.PhotoGroup;

public class TimeHeadModel extends CementModel<TimeHeadModel.ViewHolder> {

    private PhotoGroup group;

    public TimeHeadModel(PhotoGroup group) {
        this.group = group;
        // The id comes from the group name, so two groups with the same name get the same id.
        id(group.name);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindHolder(holder);
    }

    public void bindHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // DateUtils.isToday reads group.time as epoch milliseconds and checks it against the
        // current day in the device time zone.
        holder.dateText.setText(DateUtils.isToday(group.time) ? "今天" : group.name);
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_time_head;
    }

    public class ViewHolder extends CementViewHolder {
        public TextView dateText;

        public ViewHolder(View itemView) {
            super(itemView);
            // The date view is looked up once per holder, so each bind only sets text.
            dateText = itemView.findViewById(R.id.photo_date_tv);
        }
    }
}
