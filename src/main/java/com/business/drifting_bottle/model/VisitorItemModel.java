/*
 * List row for one visitor of a signal match result, showing a 40dp avatar, the username and a
 * time string formatted by ChatTimeFormatter.
 */
package com.business.drifting_bottle.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.chat.helper.ChatTimeFormatter;
import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;

public class VisitorItemModel extends CementModel {

    /**
     * Public and read on each bind, so replacing it takes effect at the next bind.
     */
    public SignalMatchResultApi.Visitors.Visitor visitor;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((ViewHolder) holder);
    }

    public VisitorItemModel(SignalMatchResultApi.Visitors.Visitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_visitor;
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @Override
            @NonNull
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    public void bindItem(@NonNull ViewHolder holder) {
        super.bindData(holder);
        // Requests the avatar at 40dp in both dimensions, matching the square avatar size.
        ImageLoader.loadResized(visitor.avatar, holder.avatarView, ScreenUtils.dpToPx(40.0F), ScreenUtils.dpToPx(40.0F));
        holder.nameView.setText(visitor.username);
        // The time is formatted with the chat conversation formatter, so it reads the same as
        // conversation timestamps.
        holder.timeView.setText(ChatTimeFormatter.formatConversationTime(visitor.time));
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView timeView;

        public ViewHolder(View view) {
            // Views are looked up once per holder and reused across binds of any VisitorItemModel.
            super(view);

            avatarView = view.findViewById(R.id.iv_pic);
            nameView = view.findViewById(R.id.tv_name);
            timeView = view.findViewById(R.id.tv_time);
        }
    }
}
