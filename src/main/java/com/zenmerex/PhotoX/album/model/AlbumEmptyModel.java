/*
 * Draws an empty-album list item with a title, a fixed hint line and a loading icon that spins
 * while the item is on screen. Binding stores the holder, builds a fresh rotation and tries to
 * start it. The attach and detach callbacks start and stop the spin, and the animating and
 * attached flags keep it from restarting or running off screen. setTitle can change the text after
 * binding through the stored holder.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.LayoutRes;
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
import com.zenmerex.PhotoX.R;

public class AlbumEmptyModel extends CementModel<AlbumEmptyModel.ViewHolder> {
    /**
     * Rebuilt on every bind and used by startAnimation until the next bind.
     */
    private Animation rotateAnimation = null;
    /**
     * True between a start and the next stop, so repeated start calls leave a running spin alone.
     */
    private boolean animating;
    private String title;
    private boolean attached;
    /**
     * Last bound holder, kept so setTitle can update the text in place; null until the first bind.
     */
    private ViewHolder holder;

    public AlbumEmptyModel() {
    }

    @Override public @LayoutRes int getLayoutRes() {
        return R.layout.layout_album_empty_item;
    }

    @NonNull @Override
    public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
        // Raw creator whose create method returns the model's ViewHolder built by createHolder.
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
        // If the item is not yet attached this does nothing, and attachAnimation starts the spin
        // later.
        startAnimation(holder);
        holder.loadingText.setText(title);
        holder.hintText.setText("MEET相册不会上传你的照片");
    }

    private RotateAnimation createRotateAnimation() {
        final float style = 1;
        // One turn from 0 to 359 degrees around the icon's centre.
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // style is 1, so each turn lasts 750 ms; the turn repeats without end from the start angle
        // at linear speed.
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

    /**
     * Sets attached before trying to start, since startAnimation needs it true.
     */
    public void attachAnimation(@NonNull ViewHolder holder) {
        super.attachedToWindow(holder);
        attached = true;
        startAnimation(holder);
    }

    public void setTitle(String title) {
        this.title = title;
        if (holder != null && holder.loadingText != null)
            holder.loadingText.setText(title);
    }



    private void startAnimation(ViewHolder holder) {
        if (animating)
            return;
        // isShown needs the icon and all its parents visible and in a window, so a hidden icon
        // never starts spinning.
        if (holder.loadingIcon.isShown() && attached) {
            animating = true;
            holder.loadingIcon.clearAnimation();
            holder.loadingIcon.startAnimation(rotateAnimation);
        }
    }

    private void stopAnimation(ViewHolder holder) {
        // Clears the flag so the next attach can start the spin again.
        animating = false;
        holder.loadingIcon.clearAnimation();
    }

    public class ViewHolder extends CementViewHolder {

        public ImageView loadingIcon;
        public TextView loadingText;
        public LinearLayout loadingLayout;
        public TextView hintText;
        public ImageView image;

        public ViewHolder(View view) {
            super(view);
            loadingIcon = (ImageView) view.findViewById(R.id.loading_more_icon);
            loadingText = (TextView) view.findViewById(R.id.loading_text);
            loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
            hintText = (TextView) view.findViewById(R.id.txt);
            image = (ImageView)view.findViewById(R.id.img);
        }
    }

}
