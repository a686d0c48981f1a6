/*
 * Backs a progress header item that shows a status text and a spinning loading icon. The adapter's
 * attach, bind and detach callbacks are routed to onHolderAttached, bindViewHolder and
 * onHolderDetached, which track isAttached. On bind the spin starts or stops according to
 * shouldAnimate. The spin starts only while the icon is shown and the item is attached, and
 * isAnimating stops it from being restarted while running.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;

public class AlbumItemHeaderModel extends CementModel<AlbumItemHeaderModel.ViewHolder> {

    /**
     * A new RotateAnimation is created on each bind.
     */
    private       Animation animation;
    private       boolean   isAnimating;
    private       boolean   isAttached;
    /**
     * Read on each bind to decide whether to start or stop the spin.
     */
    private       boolean   shouldAnimate;
    private       String    text;
    /**
     * Last bound holder. It is kept after detach.
     */
    private       ViewHolder holder;

    @Override
    public void attachedToWindow(@NonNull ViewHolder holder) {
        onHolderAttached(holder);
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindViewHolder(holder);
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        onHolderDetached(holder);
    }

    /**
     * Static holder that looks up the icon, status text and stop views once.
     */
    public static class ViewHolder extends CementViewHolder {
        public ImageView loadingIcon;
        public TextView  loadingText;
        public TextView  stopText;
        public ImageView stopButton;

        public ViewHolder(View itemView) {
            super(itemView);
            loadingIcon = (ImageView) itemView.findViewById(R.id.loading_more_icon);
            loadingText = (TextView) itemView.findViewById(R.id.loading_text);
            stopButton = (ImageView) itemView.findViewById(R.id.btn_stop);
            stopText = (TextView) itemView.findViewById(R.id.text_stop);
        }
    }

    /**
     * The new animation must exist before startAnimation runs, because it is the one handed to the
     * icon.
     */
    public void bindViewHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        animation = createRotateAnimation();
        if (shouldAnimate) {
            startAnimation(holder);
        } else {
            stopAnimation(holder);
        }
        holder.loadingText.setText(text);
    }

    /**
     * One turn from 0 to 359 degrees around the icon's centre every 750 ms at constant speed,
     * repeated forever.
     */
    private RotateAnimation createRotateAnimation() {
        final RotateAnimation animation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(750);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    public void onHolderDetached(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);
        // Cleared before stopping so starts are refused until the item is attached again.
        isAttached = false;
        stopAnimation(holder);
    }

    public void onHolderAttached(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        // Set first because startAnimation refuses to run while detached.
        isAttached = true;
        startAnimation(holder);
    }

    /**
     * Only stores the status text. It appears on the next bind.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_cluster_progress;
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View itemView) {
                return new ViewHolder(itemView);
            }
        };
    }

    /**
     * Returns early when a spin is already flagged or there is no icon. If the icon is hidden or
     * the item is detached, nothing starts and isAnimating stays false, so a later call can retry.
     */
    public void startAnimation(ViewHolder holder) {
        if (isAnimating || holder == null || holder.loadingIcon == null) {
            return;
        }

        if (holder.loadingIcon.isShown() && isAttached) {
            isAnimating = true;
            holder.loadingIcon.clearAnimation();
            holder.loadingIcon.startAnimation(animation);
        }
    }

    /**
     * Unlike startAnimation, this expects a non-null holder with its icon present. It clears the
     * flag before stopping so the next start can proceed.
     */
    private void stopAnimation(ViewHolder holder) {
        isAnimating = false;
        holder.loadingIcon.clearAnimation();
    }
}
