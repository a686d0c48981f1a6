/*
 * Shows one hot topic in a Cement list row: a rounded cover, the title prefixed with "#", one
 * small white text view per tag, and the total count. A tap on the cover opens the topic's detail
 * screen with its id, title and cover. bindData casts the generic holder and delegates to
 * bindTopic, and the view references come from a ViewHolder that looks them up once per inflated
 * row.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.drifting_bottle.api.SingleHotTopicApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicDetailAc;

public class HotTopicModel extends CementModel {
    private SingleHotTopicApi.SingleHotTopicData.HotTopic topic;

    public HotTopicModel(SingleHotTopicApi.SingleHotTopicData.HotTopic topic) {
        this.topic = topic;
    }

    public void bindTopic(@NonNull final HotTopicModel.ViewHolder holder) {
        // Calls the superclass bindData directly because this class's bindData override forwards
        // to bindTopic and would otherwise recurse.
        super.bindData(holder);

        if (topic != null) {
            // Cover corners are rounded by 6dp converted to pixels, and the grey drawable is
            // passed as the placeholder.
            ImageLoader.loadRoundedWithPlaceholder(topic.getCover(), holder.cover, ScreenUtils.dpToPx(6.0F),
                    holder.cover.getContext().getResources().getDrawable(R.drawable.bg_solid_6dp_ebebeb));
            holder.title.setText("#" + topic.getTitle());
            // The container is emptied first because holders are recycled, so tags from earlier
            // topics would otherwise pile up. Example: binding a topic with tags A and B into a
            // row that showed three tags leaves exactly two children.
            holder.tagContainer.removeAllViews();
            for (String tag : topic.getTags()) {
                TextView textView = new TextView(holder.tagContainer.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = ScreenUtils.dpToPx(2.0F);
                textView.setText(tag);
                textView.setTextColor(Color.WHITE);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // A bare number passed to setTextSize is in scaled pixels, so the tags follow the
                // user's font size setting.
                textView.setTextSize(12);
                holder.tagContainer.addView(textView, layoutParams);
            }
            // Concatenating with an empty string turns the total into a string, so it is shown as
            // text.
            holder.watchCount.setText(topic.getTotal() + "");
        }

        holder.cover.setOnClickListener(v -> {
            ActivityStarter.startActivity(HotTopicDetailAc.newIntent(topic.getHotid(), topic.getTitle(), topic.getCover()));
        });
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
        return R.layout.item_hot_topic;
    }

    public static class ViewHolder extends CementViewHolder {
        public ImageView cover;
        public TextView title;
        public LinearLayout tagContainer;
        public TextView watchCount;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_hot_topic_cover);
            title = itemView.findViewById(R.id.tv_hot_topic_title);
            tagContainer = itemView.findViewById(R.id.ll_tag_container);
            watchCount = itemView.findViewById(R.id.tv_hot_topic_watch);
        }
    }


    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindTopic((HotTopicModel.ViewHolder) holder);
    }
}
