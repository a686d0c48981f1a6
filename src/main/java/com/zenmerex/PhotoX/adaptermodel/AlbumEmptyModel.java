/*
 * Backs the empty-album list item, which shows a status text beside a spinning loading icon, a
 * fixed note and an underlined link that opens the scan privacy detail screen. The adapter's
 * attach, bind and detach callbacks are routed to onHolderAttached, bindViewHolder and
 * onHolderDetached. Those methods set isAttached and start or stop the spin. The last bound holder
 * is kept in a field so that updateText and restartAnimationDelayed can act on it from main-thread
 * tasks posted 300 ms ahead. The spin starts only while the icon is shown and the item is
 * attached. isAnimating stops a running spin from being restarted.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanPrivacyDetailAc;

public class AlbumEmptyModel extends CementModel<AlbumEmptyModel.ViewHolder> {

    /**
     * Rebuilt on every bind, so each newly bound view gets its own RotateAnimation.
     */
    private Animation animation = null;
    /**
     * Set by a successful startAnimation and cleared only by stopAnimation. The animation repeats
     * without end, so it is never cleared by the animation finishing.
     */
    private boolean isAnimating;
    /**
     * Kept in step with the attach and detach callbacks. startAnimation refuses to run while this
     * is false.
     */
    private boolean isAttached;
    /**
     * Kept so a rebind shows the last text again.
     */
    private String  text;
    /**
     * Last bound holder, read by the delayed tasks when they run. It is not cleared on detach.
     */
    private ViewHolder holder;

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
     * Inner (non-static) holder that looks up the child views once, when it is created.
     */
    public class ViewHolder extends CementViewHolder {
        public ImageView loadingIcon;
        public TextView loadingText;
        public LinearLayout loadingLayout;
        public TextView txt;
        public TextView gotoScanningText;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            loadingIcon =  itemView.findViewById(R.id.loading_more_icon);
            loadingText = itemView.findViewById(R.id.loading_text);
            loadingLayout=itemView.findViewById(R.id.loadingLayout);
            txt= itemView.findViewById(R.id.txt);
            image= itemView.findViewById(R.id.img);
            gotoScanningText= itemView.findViewById(R.id.tv_goto_scanning);
        }
    }

    /**
     * The start here returns early if the item is not yet attached or a spin is still flagged as
     * running. In that case the attach callback gets another chance to start it.
     */
    public void bindViewHolder(@NonNull ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        animation = createRotateAnimation();
        startAnimation(holder);
        holder.loadingText.setText(text);
        holder.txt.setText("MEET相册不会上传你的照片");
        // OR-ing adds the underline flag and keeps the flags the paint already had.
        holder.gotoScanningText.getPaint().setFlags(holder.gotoScanningText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.gotoScanningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStarter.startActivity(ScanPrivacyDetailAc.newIntent());
            }
        });
    }

    /**
     * Turns 0 to 359 degrees around the view's own centre (0.5 of its width and height). Each turn
     * takes 750 ms at constant speed, and the turns repeat forever from the start.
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
        // Cleared before stopping, so no start can run until the item is attached again.
        isAttached = false;
        stopAnimation(holder);
    }

    public void onHolderAttached(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        // Must be set before startAnimation, which checks it.
        isAttached = true;
        startAnimation(holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_album_empty_item;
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
     * Only stops the spin. Nothing restarts it here.
     */
    public void resetAnimation(ViewHolder holder) {
        stopAnimation(holder);
    }

    /**
     * After 300 ms on the main thread, stops the spin and shows the new text on whichever holder
     * is bound at that moment. The spin stays stopped until restartAnimationDelayed, a rebind or a
     * reattach starts it again.
     */
    public void updateText(String text) {
        MainThreadTasks.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                resetAnimation(holder);
                setText(text);
            }
        }, 300);
    }

    /**
     * Restarts the spin 300 ms later on the currently bound holder, subject to the same shown and
     * attached checks as startAnimation.
     */
    public void restartAnimationDelayed() {
        MainThreadTasks.postDelayed(this, new Runnable() {
            @Override
            public void run() {
                restartAnimation(holder);
            }
        }, 300);
    }

    public void restartAnimation(ViewHolder holder) {
        startAnimation(holder);
    }

    /**
     * Updates the view at once when a holder is bound. Otherwise the text is only stored until the
     * next bind.
     */
    public void setText(String text) {
        this.text = text;
        if (this.holder != null && this.holder.loadingText != null) {
            this.holder.loadingText.setText(text);
        }
    }

    /**
     * Returns early while a spin is flagged as running, so repeated calls do not restart the
     * rotation from zero.
     */
    private void startAnimation(ViewHolder holder) {
        if (isAnimating) {
            return;
        }

       // isShown is false when the icon or any ancestor is not visible. In that case the start is
       // skipped and isAnimating stays false, so a later call can try again.
       if (holder != null && holder.loadingIcon.isShown() && isAttached) {
           isAnimating = true;
            // Clearing first replaces any animation left on the icon.
            holder.loadingIcon.clearAnimation();
            holder.loadingIcon.startAnimation(animation);
        }
    }

    private void stopAnimation(ViewHolder holder) {
        // The flag is cleared even when there is no holder, so the next startAnimation is not
        // blocked.
        isAnimating = false;
        if (holder != null && holder.loadingIcon != null) {
            holder.loadingIcon.clearAnimation();
        }
    }

}
