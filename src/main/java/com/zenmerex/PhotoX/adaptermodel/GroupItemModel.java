/*
 * Adapter model for one row of the group list, built from a GroupInfo. bindData shows the group's
 * cover loaded from its URL, or the default cover drawable when there is no URL, and then sets the
 * group name. getGroup returns the group the row was built with.
 */
package com.zenmerex.PhotoX.adaptermodel;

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
import com.zenmerex.PhotoX.bean.GroupInfo;

public class GroupItemModel extends CementModel<GroupItemModel.ViewHolder> {

    private GroupInfo group;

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

    public GroupItemModel(GroupInfo group) {
        this.group = group;
    }

    @Override
    public void bindData(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        // TextUtils.isEmpty is true for both null and "", so either case shows the bundled default
        // cover without starting a load.
        if (TextUtils.isEmpty(group.cover)) {
            viewHolder.coverView.setImageResource(R.drawable.default_group_cover);
        } else {
            ImageLoader.loadUrl(group.cover, viewHolder.coverView);
        }
        viewHolder.nameView.setText(group.name);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_group_list;
    }

    public GroupInfo getGroup() {
        return group;
    }

    /**
     * Unlike the inner holders in the other models, this one is static, so it holds no reference
     * to a model; it only caches the cover and name views.
     */
    public static class ViewHolder extends CementViewHolder {

        public ImageView coverView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
