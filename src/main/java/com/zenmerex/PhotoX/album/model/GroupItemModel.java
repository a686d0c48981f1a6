/*
 * List row for one group, showing its cover image (or a default cover when none is set) and its
 * name. The bean is fixed at construction, read on each bind and returned by getGroup.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.api.beans.GroupBean;

/**
 * 画册列表群组Model
 */

public class GroupItemModel extends CementModel {
    public static class ViewHolder extends CementViewHolder {
        public ImageView coverView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.coverView = (ImageView) itemView.findViewById(R.id.cover);
            this.nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Must be non-null before binding, because bindItem reads cover and name without a check.
     */
    private GroupBean group;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public void bindItem(@NonNull ViewHolder model) {
        super.bindData(model);

        // isEmpty treats both null and "" as no cover and falls back to default_group_cover.
        // Setting the fallback also replaces a previous group's image when the holder is reused.
        if (TextUtils.isEmpty(group.cover)) {
            model.coverView.setImageResource(R.drawable.default_group_cover);
        } else {
            ImageLoader.load(group.cover, model.coverView);
        }
        model.nameView.setText(group.name);
    }

    public GroupItemModel(GroupBean group) {
        this.group = group;
    }

    public GroupBean getGroup() {
        return group;
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_group_list;
    }

}
