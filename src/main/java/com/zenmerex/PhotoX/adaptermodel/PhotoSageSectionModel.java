/*
 * Renders a group's section title, replacing the group name with a fixed today label when the
 * group's time falls on the current day. The group name doubles as the model id, and bindData
 * hands off to showTitle.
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

public class PhotoSageSectionModel extends CementModel<PhotoSageSectionModel.ViewHolder> {
    private PhotoGroup section;

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        showTitle(holder);
    }

    public PhotoSageSectionModel(PhotoGroup section) {
        this.section = section;
        id(section.name);
    }

    public void showTitle(@NonNull PhotoSageSectionModel.ViewHolder holder) {
        // The base bind runs first, then the title is chosen fresh on every bind, so a recycled
        // holder never keeps an older label.
        super.bindData(holder);
        String title;
        // DateUtils.isToday compares a millisecond timestamp with the device's current day, so a
        // group from yesterday shows its own name.
        if (DateUtils.isToday(section.time)) {
            title = "照片匹配（今天）";
        } else {
            // The name is used as-is, the same value given to id() in the constructor.
            title = section.name;
        }
        holder.titleView.setText(title);
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public PhotoSageSectionModel.ViewHolder create(@NonNull View cellView) {
                return new PhotoSageSectionModel.ViewHolder(cellView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_photo_sage_section;
    }

    public class ViewHolder extends CementViewHolder {
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.photo_date_tv);
        }
    }
}
