/*
 * A list item for empty states. It shows either a spinning loading image or an empty panel with an
 * icon, a title, a description and a button, filled from fields set before binding. updateViews is
 * the bind path and stores the holder, so setTextColor can restyle the row later. The item takes a
 * full row in staggered grids through its ViewHolder, and in span-based grids through getSpanSize.
 */
package com.component.ui.emptymodel;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.CementModel;

public class EmptyViewItemModel extends CementModel {

    @DrawableRes
    private int iconRes;
    @Nullable
    private String title;
    @Nullable
    private String description;
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    /**
     * Zero leaves the height given by the layout.
     */
    private int fixedHeight;
    /**
     * Applied only when positive; TextView.setTextSize with one argument uses sp units.
     */
    private int textSize = 0;
    /**
     * Shown as the title whenever title is null or empty.
     */
    @NonNull
    private String defaultText;
    /**
     * Created on the first loading bind and reused after that.
     */
    private Animation loadingAnimation = null;
    private boolean loading;
    /**
     * Replaced on every bind and never cleared here; setTextColor reads it.
     */
    private ViewHolder holder;

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        this.updateViews((ViewHolder) holder);
    }

    public EmptyViewItemModel() {
    }

    public EmptyViewItemModel(@NonNull String defaultText) {
        this.defaultText = defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }


    /**
     * This setter and the others above only store the value; the views change on the next bind
     * through updateViews.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.layout_empty_item_model;
    }


    public void updateViews(@NonNull ViewHolder holder) {
        this.holder = holder;
        // The loading state hides the empty panel. The other branch clears the animation so the
        // hidden image stops spinning.
        if (loading) {
            if (loadingAnimation == null) {
                loadingAnimation = createRotateAnimation();
            }
            holder.emptyView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.startAnimation(loadingAnimation);
        } else {
            holder.loadingView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.loadingView.clearAnimation();
        }


        // A zero iconRes clears the image, so a reused holder does not keep an earlier icon.
        if (iconRes != 0) {
            holder.iconView.setImageResource(iconRes);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(defaultText);
        }
        if (textSize > 0) {
            holder.titleView.setTextSize(textSize);
        }
        if (fixedHeight != 0) {
            holder.itemView.getLayoutParams().height = fixedHeight;
        }
        // The description row is shown only when the text is non-empty, and its text is set only
        // in that case.
        holder.descView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(description)) {
            holder.descView.setText(description);
        }
        // The button is visible only when buttonText is non-empty; a listener is attached only
        // when one is set.
        holder.buttonView.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        if (buttonClickListener != null) {
            holder.buttonView.setOnClickListener(buttonClickListener);
        }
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

    public static class ViewHolder extends CementViewHolder {

        private View emptyView;
        private TextView titleView;
        private ImageView iconView;
        private TextView descView;
        private TextView buttonView;
        private ImageView loadingView;

        public ViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView.findViewById(R.id.search_empty_view);
            titleView = (TextView) itemView.findViewById(R.id.section_title);
            iconView = (ImageView) itemView.findViewById(R.id.section_icon);
            descView = (TextView) itemView.findViewById(R.id.section_desc);
            buttonView = (TextView) itemView.findViewById(R.id.btn);
            loadingView = (ImageView) itemView.findViewById(R.id.iv_empty_loading);
            // Full span makes this item cross every column of a staggered grid.
            if (StaggeredGridLayoutManager.LayoutParams.class.isInstance(itemView.getLayoutParams())) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }
        }
    }

    private RotateAnimation createRotateAnimation() {
        // One turn from 0 to 359 degrees around the image centre takes 750 ms at a constant speed
        // and restarts forever.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(750);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    //设置文字颜色
    public void setTextColor(int textColor) {
        // Acts only on the holder from the latest bind; it does nothing before the first bind and
        // is not reapplied on later binds.
        if (holder != null) {
            holder.titleView.setTextColor(textColor);
            holder.descView.setTextColor(textColor);
        }
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Returning the full span count lets the item fill a whole row in a grid.
        return spanCount;
    }
}
