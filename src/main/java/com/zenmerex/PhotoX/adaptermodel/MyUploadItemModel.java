/*
 * Renders one upload task as a list row. bindData loads the task's cover at 70 dp square and then
 * calls refreshStatus, which sets the progress bar, the in-progress and success layouts and the
 * status texts from the task's upload status. The model keeps the last holder it was bound to, and
 * that holder keeps a back-reference to its current model. Because of this, refreshStatus can be
 * called later from outside as progress changes, and it does nothing once another row has reused
 * the holder. bindData must run before refreshStatus, because refreshStatus reads the stored
 * holder.
 */
package com.zenmerex.PhotoX.adaptermodel;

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
import com.component.network.ImageLoader;
import com.zenmerex.PhotoX.bean.UploadTaskBean;
import com.zenmerex.PhotoX.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUploadItemModel extends CementModel<MyUploadItemModel.ViewHolder> {
    /**
     * Stored by setOnItemListener. The ItemListener interface declares no methods, and nothing
     * here reads this field.
     */
    private ItemListener itemListener;

    /**
     * Public and mutable, so callers can change the status and counts in place and then call
     * refreshStatus.
     */
    public UploadTaskBean item;
    /**
     * Holder from the most recent bindData. refreshStatus compares it with holder.boundModel to
     * detect reuse.
     */
    private ViewHolder holder;

    public MyUploadItemModel(UploadTaskBean item) {
        this.item = item;
    }

    @Override
    public void bindData(@NonNull ViewHolder holder) {
        super.bindData(holder);
        this.holder = holder;
        // Claims the holder for this model, so any model bound to it earlier now fails the check
        // in refreshStatus.
        holder.boundModel = this;
        ImageLoader.loadResized(item.cover,holder.coverImage, DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(70.0F));
        refreshStatus();
    }

    public void refreshStatus(){
        // The holder may since have been rebound to another row's model.
        if (holder.boundModel != this) {
            return;
        }
        // A status that matches no case leaves the views as they were, which on a recycled holder
        // means the previous row's state.
        switch (item.uploadStatus){
            // waiting to be sent
            case UploadTaskBean.STATUS_WAIT:
            {
                holder.doingLayout.setVisibility(View.VISIBLE);
                holder.successLayout.setVisibility(View.GONE);
                holder.doingText.setVisibility(View.VISIBLE);
                holder.failText.setVisibility(View.GONE);
                // The max is set before the progress, so the progress is clamped against this
                // task's total and not against the total left by a previous row.
                holder.progressBar.setMax(item.total);
                holder.progressBar.setSecondaryProgress(0);
                holder.progressBar.setProgress(0);
                holder.doingText.setText("等待发送");
            }
            break;
            // sending
            case UploadTaskBean.STATUS_DOING:
            {
                holder.doingLayout.setVisibility(View.VISIBLE);
                holder.successLayout.setVisibility(View.GONE);
                holder.doingText.setVisibility(View.VISIBLE);
                holder.failText.setVisibility(View.GONE);
                holder.progressBar.setMax(item.total);
                holder.progressBar.setSecondaryProgress(0);
                holder.progressBar.setProgress(item.success_num);
                holder.doingText.setText("正在发送 " + item.success_num+"/"+item.total);
            }
            break;
            // finished: succeeded when every photo was sent, failed otherwise
            case UploadTaskBean.STATUS_FINISH:
            {
                // Success needs success_num to reach total. With 9 of 10 sent, the else branch
                // runs: it shows 9 as secondary progress and swaps the counter text for the fail
                // text.
                if(item.success_num >= item.total){
                    holder.doingLayout.setVisibility(View.GONE);
                    holder.successLayout.setVisibility(View.VISIBLE);
                    // create_time is a numeric string. Long.parseLong throws NumberFormatException
                    // if it is null or not a number.
                    holder.createTimeText.setText(formatTime(Long.parseLong(item.create_time)));
                }else{
                    holder.progressBar.setMax(item.total);
                    // The sent count goes into secondary progress and the primary progress is
                    // zeroed, so the bar shows the partial amount in the secondary style only.
                    holder.progressBar.setSecondaryProgress(item.success_num);
                    holder.progressBar.setProgress(0);
                    holder.doingLayout.setVisibility(View.VISIBLE);
                    holder.successLayout.setVisibility(View.GONE);
                    holder.doingText.setVisibility(View.GONE);
                    holder.failText.setVisibility(View.VISIBLE);
                }
            }
            break;
            // paused
            case UploadTaskBean.STATUS_PAUSE:
                {
                    holder.doingLayout.setVisibility(View.VISIBLE);
                    holder.successLayout.setVisibility(View.GONE);
                    holder.doingText.setVisibility(View.VISIBLE);
                    holder.failText.setVisibility(View.GONE);
                    holder.progressBar.setMax(item.total);
                    holder.progressBar.setSecondaryProgress(0);
                    holder.progressBar.setProgress(item.success_num);
                    holder.doingText.setText("已暂停 "+item.success_num+"/"+item.total);
                }
                break;
        }
    }

    // accepts seconds or milliseconds
    private String formatTime(long t){
        // Values under 10^10 are treated as seconds: 1,500,000,000 becomes 1,500,000,000,000 ms. A
        // 13-digit millisecond value passes through unchanged.
        if(t < 10000000000L){
            t *= 1000L;
        }
        // A new formatter is built on each call and uses the device's default time zone and
        // locale. SimpleDateFormat instances are not thread-safe, which a per-call instance
        // sidesteps.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return simpleDateFormat.format(new Date(t));
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View view) {
                return new ViewHolder(view);
            }
        };
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_upload;
    }

    public class ViewHolder extends CementViewHolder {
        public ImageView coverImage;
        public ProgressBar progressBar;
        public LinearLayout successLayout;
        public LinearLayout doingLayout;
        public TextView doingText;
        public TextView failText;
        public TextView createTimeText;
        /**
         * Model last bound to this holder. bindData sets it and refreshStatus reads it.
         */
        private MyUploadItemModel boundModel;

        public ViewHolder(View itemView) {
            super(itemView);
            successLayout = itemView.findViewById(R.id.layout_upload_success);
            doingLayout = itemView.findViewById(R.id.layout_upload_doing);
            coverImage = itemView.findViewById(R.id.iv_cover);
            progressBar = itemView.findViewById(R.id.progresssbar);
            doingText = itemView.findViewById(R.id.tv_upload_doing);
            failText = itemView.findViewById(R.id.tv_upload_fail);
            createTimeText = itemView.findViewById(R.id.tv_creat_time);
        }
    }

    public void setOnItemListener(ItemListener itemListener){
        this.itemListener = itemListener;
    }

    interface ItemListener{

    }
}
