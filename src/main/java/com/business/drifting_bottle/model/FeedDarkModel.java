/*
 * Dark-theme variant of the feed tab item. bindHolder runs the base binding and then recolors
 * names, content, score and comment backgrounds, icons and divider lines with dark-theme values.
 * The overridden protected hooks supply the dark tag style, the bubble image, the bubble color
 * resource and the text color in place of the base class's values.
 */
package com.business.drifting_bottle.model;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.SignalInfiniteApi;
import com.business.drifting_bottle.databinding.BubbleCommentBinding;
import com.business.drifting_bottle.helper.DefaultMatchedSigImgHelper;
import com.component.ui.cement.CementViewHolder;

public class FeedDarkModel extends FeedTabModel {

    @Override
    public void bindData(@NonNull FeedTabModel.ViewHolder holder) {
        // Forwards the adapter's bind call to bindHolder, so the dark restyling below runs on
        // every bind.
        bindHolder((FeedTabModel.ViewHolder) holder);
    }

    public FeedDarkModel(SignalInfiniteApi.ImagePair pair, DefaultMatchedSigImgHelper.DefaultMatchedImg image) {
        super(pair, image);
    }

    @Override
    public void bindHolder(@NonNull FeedTabModel.ViewHolder holder) {
        // The base binding must run first so the dark colors and drawables set afterwards
        // overwrite whatever it applied. Calling super last would let the base styling win.
        super.bindHolder(holder);
        holder.binding.nameText.setTextColor(Color.parseColor("#edeef5"));
        holder.binding.contentText.setTextColor(Color.parseColor("#999999"));
        holder.binding.scoreLayout.setBackground(holder.itemView.getResources().getDrawable(R.drawable.bg_solid_30dp_1a1a1a_2e2e2e));
        holder.binding.commentIcon.setImageResource(R.drawable.icon_feed_comment1);
        holder.binding.scanNumsText.setTextColor(Color.parseColor("#edeef5"));
        holder.binding.scanNumsText.setCompoundDrawablesWithIntrinsicBounds(holder.itemView.getResources().getDrawable(R.drawable.icon_scan_eye2), null, null, null);
        holder.binding.toCommentLayout.setBackground(holder.itemView.getResources().getDrawable(R.drawable.bg_solid_4_1a1a1a));
        holder.binding.firstLineView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_333333));
        holder.binding.secondLineView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.color_333333));
        holder.binding.scanLineView.setBackgroundColor(Color.parseColor("#2e2e2e"));
    }

    @Override
    protected void stopLoading(BubbleCommentBinding binding) {
        // Replaces the base loading-finished styling with gray tags, a translucent say-hi
        // background and white say-hi text.
        binding.tagsView.useGrayStyle();
        binding.sayHiText.setBackground(binding.tagsView.getResources().getDrawable(R.drawable.bg_solid_15_33f7f7f7));
        binding.sayHiText.setTextColor(binding.sayHiText.getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void resetBubbleImage(FeedTabModel.ViewHolder holder) {
        holder.binding.bubbleView.setBubbleImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.icon_feed_bubble1));
    }

    @Override
    protected int getBubbleColorRes() {
        // Dark bubble color, the same resource used for the two divider lines in bindHolder.
        return R.color.color_333333;
    }

    @Override
    protected String getTextColor() {
        // The same light hex color bindHolder applies to the name and view-count text.
        return "#edeef5";
    }
}
