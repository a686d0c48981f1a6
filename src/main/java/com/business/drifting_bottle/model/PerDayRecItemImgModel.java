/*
 * Renders one signal image inside the horizontal strip of a recommendation card. Signals with a
 * score of at least 0.8 load the full image through a transformed load with a 6.5dp size and a
 * placeholder drawable. Lower scores load the small-image URL as a bitmap and show a blurred copy.
 * A view tag ties each asynchronous bitmap to the signal that was bound when the request started.
 * Unbinding cancels the load and empties the view.
 */
package com.business.drifting_bottle.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.api.HighMatchSignalApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ImageUtil;
import com.talvetra.mdlog.MDLog;

public class PerDayRecItemImgModel extends CementModel {
    private static final String TAG = "PerDayRecItemImgModel";

    /**
     * A null signal leaves the view unloaded, after the tag has been set.
     */
    private HighMatchSignalApi.SignalPage.SignalItem signal;

    @Override
    public void bindData(@NonNull CementViewHolder viewHolder) {
        bindImage((ViewHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder viewHolder) {
        unbindImage((ViewHolder) viewHolder);
    }

    public PerDayRecItemImgModel(HighMatchSignalApi.SignalPage.SignalItem signal) {
        this.signal = signal;
    }

    public void bindImage(@NonNull ViewHolder viewHolder) {
        super.bindData(viewHolder);
        // The tag is set before the null check. Even a null signal therefore replaces the previous
        // tag, and any pending blur callback for an older signal will discard its bitmap.
        viewHolder.image.setTag(R.id.iv_display_view, signal);
        if (signal == null) return;
        // The threshold is inclusive: a score of 0.8 takes the full-image path and 0.79 takes the
        // blurred one. When the inner signal is null, neither branch runs. All four flags are true
        // here, while the avatar in PerDayRecItemModel passes two true and two false.
        if (signal.getSignal() != null && signal.getSignal().getScore()>=0.8) {
            ImageLoader.loadTransformed(
                    signal.getSignal().getImg_url(),
                    viewHolder.image,
                    ScreenUtils.dpToPx(6.5f),
                    true, true, true, true,
                    viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.bg_solid_6dot5_cccccc)
            );
        } else if (signal.getSignal() != null) {
            // 低分信号显示模糊图
            ImageLoader.loadBitmap(viewHolder.image.getContext(), signal.getSignal().getImg_url_s(),
                    new ImageLoader.BitmapCallback() {
                        @Override
                        public void onBitmap(Bitmap bitmap) {
                            // This is a reference comparison. If the recycled holder was rebound
                            // to a different item while the bitmap loaded, the tag no longer
                            // matches and the bitmap is dropped.
                            if (viewHolder.image.getTag(R.id.iv_display_view) != signal) return;
                            viewHolder.image.setImageBitmap(ImageUtil.blur(bitmap, 0.1f, 25f));
                        }
                    }
            );
        }
    }

    public void unbindImage(@NonNull ViewHolder viewHolder) {
        super.unbind(viewHolder);
        MDLog.e(TAG, "test model on unbind,pos:" + viewHolder.getAdapterPosition());
        // Cancels any pending load and clears the drawable, so a recycled holder never shows a
        // stale image. The tag is left unchanged.
        ImageLoader.clear(viewHolder.image);
        viewHolder.image.setImageDrawable(null);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_per_day_rec_model;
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
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.iv_display_view);
        }
    }
}
