/*
 * Draws a progress row with a spinning icon, a title and an optional pause/resume control. On each
 * bind the running flag decides whether the spin starts and which label and icon the control
 * shows; toggleRunning flips the flag and redraws only the control. The attach and detach
 * callbacks start and stop the spin, and the animating and attached flags keep it from restarting
 * or running off screen. setTitle and setShowActions only store values, which take effect at the
 * next bind.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.LayoutRes;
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
    private boolean animating = false;
    private Animation rotateAnimation = null;
    private String title;
    private boolean attached;
    /**
     * Decides whether the stop button and its label are shown; read only at bind time.
     */
    private boolean showActions = false;
    /**
     * Last bound holder; updateStopButton does nothing while it is null.
     */
    private ViewHolder holder;
    /**
     * Starts true, so a new header spins and offers pause until toggled.
     */
    private boolean running = true;

    public AlbumItemHeaderModel() {
    }

    @Override public @LayoutRes int getLayoutRes() {
        return R.layout.layout_cluster_progress;
    }

    @NonNull @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator() {
            @Override @NonNull
            public CementViewHolder create(@NonNull View view) {
                return createHolder(view);
            }
            @NonNull public ViewHolder createHolder(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        bindView(holder);
    }

    @Override
    public void attachedToWindow(@NonNull ViewHolder holder) {
        attachAnimation(holder);
    }

    @Override
    public void detachedFromWindow(@NonNull ViewHolder holder) {
        detachAnimation(holder);
    }

    public void bindView(@NonNull ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        rotateAnimation = createRotateAnimation();
        // A running header tries to spin here; if the item is not attached yet, attachAnimation
        // starts the spin later.
        if (running)
            startAnimation(holder);
        else
            stopAnimation(holder);
        holder.loadingText.setText(title);
        holder.stopButton.setVisibility(showActions ? View.VISIBLE : View.GONE);
        holder.stopText.setVisibility(showActions ? View.VISIBLE : View.GONE);

        // Sets the control's label and icon from running, even when the control is hidden.
        updateStopButton();
    }

    private void updateStopButton() {

        if (holder == null)
            return;

        // Running shows the pause label with the stop icon; stopped shows the resume label with
        // the restart icon.
        if (isRunning()) {
            holder.stopText.setText("暂停");
            holder.stopButton.setImageDrawable(holder.stopButton.getContext().getResources().getDrawable(R.drawable.ic_cluster_progress_stop));
        }
        else {
            holder.stopText.setText("恢复");
            holder.stopButton.setImageDrawable(holder.stopButton.getContext().getResources().getDrawable(R.drawable.ic_cluster_progress_restart));
        }
    }

    private RotateAnimation createRotateAnimation() {
        final float style = 1;
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // style is 1, so each turn from 0 to 359 degrees lasts 750 ms and repeats forever at
        // linear speed.
        rotateAnim.setDuration((long) (750 / style));
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);

        return rotateAnim;
    }

    public void detachAnimation(@NonNull ViewHolder holder) {
        super.detachedFromWindow(holder);
        attached = false;
        stopAnimation(holder);
    }

    public void attachAnimation(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        attached = true;
        startAnimation(holder);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowActions(boolean show) {
        this.showActions = show;
    }

    public void toggleRunning() {
        // Only the control is redrawn here; the spin follows the new value at the next bind.
        this.running = !this.running;
        updateStopButton();
    }

    public boolean isRunning() {
        return this.running;
    }

    private void startAnimation(ViewHolder holder) {
        // Skips when a spin is already going, so a second attach does not restart it.
        if (animating)
            return;
        // Needs the icon visible on screen and the item attached to a window.
        if (holder.loadingIcon.isShown() && attached) {
            animating = true;
            holder.loadingIcon.clearAnimation();
            holder.loadingIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopAnimation(ViewHolder holder) {
        animating = false;
        holder.loadingIcon.clearAnimation();
    }

    public static class ViewHolder extends CementViewHolder {

        public ImageView loadingIcon;
        public TextView loadingText;
        public ImageView stopButton;
        public TextView stopText;

        public ViewHolder(View view) {
            super(view);
            loadingIcon = (ImageView) view.findViewById(R.id.loading_more_icon);
            loadingText = (TextView) view.findViewById(R.id.loading_text);
            stopButton = (ImageView) view.findViewById(R.id.btn_stop);
            stopText = (TextView) view.findViewById(R.id.text_stop);
        }
    }

}
