/*
 * Draws a list row for one upload history entry: a 70dp cover plus either an in-progress area
 * (progress bar and label) or a completed area showing the creation time. bindData casts to this
 * model's ViewHolder and runs bindView. bindView stores the holder so updateStatus can be called
 * again later to redraw the row from history.uploadStatus, success_num and total. Every handled
 * status sets the visibility of both areas itself, so a reused holder does not keep another row's
 * state.
 */
package com.zenmerex.PhotoX.sharephotos.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.api.beans.UploadHistoryBean;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUploadItemModel extends CementModel {
    interface UploadItemListener{

    }
    public UploadHistoryBean history;
    /**
     * Set by bindView; updateStatus reads it, so updateStatus must not run before the first bind.
     */
    private ViewHolder holder;
    private UploadItemListener listener;
    public MyUploadItemModel(UploadHistoryBean history){
        this.history=history;
    }
    public void bindView(@NonNull ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        ImageLoader.load(holder.itemView.getContext(), history.cover, holder.coverView, DisplayUtils.dp2px(70.0F), DisplayUtils.dp2px(70.0F));
        updateStatus();
    }
    /**
     * Redraws the row from the current history fields. A status outside 0 to 3 matches no case and
     * leaves the row as it was.
     */
    public void updateStatus(){
        //0:准备发送 1:发送中 2:已发送 3:已暂停
        switch (history.uploadStatus) {
            case 0:
                holder.doingLayout.setVisibility(View.VISIBLE);
                holder.successLayout.setVisibility(View.GONE);
                holder.doingText.setVisibility(View.VISIBLE);
                holder.failText.setVisibility(View.GONE);
                // The bar's maximum is the photo total, so the progress values below are counts of
                // photos rather than percentages.
                holder.progressBar.setMax(history.total);
                holder.progressBar.setSecondaryProgress(0);
                holder.progressBar.setProgress(0);
                holder.doingText.setText("等待发送");
                break;
            case 1:
                holder.doingLayout.setVisibility(View.VISIBLE);
                holder.successLayout.setVisibility(View.GONE);
                holder.doingText.setVisibility(View.VISIBLE);
                holder.failText.setVisibility(View.GONE);
                holder.progressBar.setMax(history.total);
                holder.progressBar.setSecondaryProgress(0);
                // Example: success_num 3 and total 10 fill the bar to 3 of 10, and the label shows
                // the sending text followed by 3/10.
                holder.progressBar.setProgress(history.success_num);
                holder.doingText.setText("正在发送 " + history.success_num + "/" + history.total);
                break;
            case 2:
                // A finished upload counts as complete only when every photo succeeded. With total
                // 10, a success_num of 10 or more shows the completed area, while 7 falls through
                // to the failure display.
                if (history.success_num >= history.total) {
                    holder.doingLayout.setVisibility(View.GONE);
                    holder.successLayout.setVisibility(View.VISIBLE);
                    // create_time must be a decimal string; Long.parseLong throws
                    // NumberFormatException on anything else, including null.
                    holder.createTimeText.setText(formatTime(Long.parseLong(history.create_time)));
                } else {
                    holder.progressBar.setMax(history.total);
                    // The succeeded share is drawn as secondary progress with the primary progress
                    // at zero. For example, 7 of 10 gives a secondary fill to 7, and the label is
                    // swapped for the failure text.
                    holder.progressBar.setSecondaryProgress(history.success_num);
                    holder.progressBar.setProgress(0);
                    holder.doingLayout.setVisibility(View.VISIBLE);
                    holder.successLayout.setVisibility(View.GONE);
                    holder.doingText.setVisibility(View.GONE);
                    holder.failText.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                holder.doingLayout.setVisibility(View.VISIBLE);
                holder.successLayout.setVisibility(View.GONE);
                holder.doingText.setVisibility(View.VISIBLE);
                holder.failText.setVisibility(View.GONE);
                holder.progressBar.setMax(history.total);
                holder.progressBar.setSecondaryProgress(0);
                holder.progressBar.setProgress(history.success_num);
                holder.doingText.setText("已暂停 " + history.success_num + "/" + history.total);
                break;
        }
    }

    /**
     * Turns a timestamp in seconds or milliseconds into text in the pattern yyyyMMdd HH:mm:ss,
     * using the device's default time zone and locale.
     */
    private String formatTime(long time) {
        // values below 10^10 are taken as seconds
        if (time < 10000000000L) {
            // Example: 1700000000 is below the threshold and becomes 1700000000000 milliseconds; a
            // 13-digit millisecond value passes through unchanged.
            time *= 1000;
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    @Override
    @NonNull
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_upload;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast relies on holders coming from getViewHolderCreator, which always builds this
        // model's ViewHolder.
        bindView((ViewHolder) holder);
    }

    public void setOnItemListener(UploadItemListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up both areas, the cover, the bar and the labels once per inflated row.
     */
    public class ViewHolder extends CementViewHolder {

        public LinearLayout successLayout;
        public LinearLayout doingLayout;

        public ImageView coverView;

        public TextView doingText;
        public ProgressBar progressBar;

        public TextView failText;
        public TextView createTimeText;

        public ViewHolder(View itemView) {
            super(itemView);
            successLayout=itemView.findViewById(R.id.layout_upload_success);
            doingLayout=itemView.findViewById(R.id.layout_upload_doing);
            coverView = itemView.findViewById(R.id.iv_cover);
            progressBar = itemView.findViewById(R.id.progresssbar);
            doingText = itemView.findViewById(R.id.tv_upload_doing);
            failText = itemView.findViewById(R.id.tv_upload_fail);
            createTimeText = itemView.findViewById(R.id.tv_creat_time);
        }
    }
}
