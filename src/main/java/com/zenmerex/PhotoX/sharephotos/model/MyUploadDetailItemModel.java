/*
 * Draws a list row for one photo in an upload: a 40dp thumbnail, the file name and an icon for the
 * upload status. The adapter calls bindData, which casts to this model's ViewHolder and runs
 * bindView. bindView keeps the holder so updateStatus can be called again later to refresh only
 * the status icon as photo.uploadStatus changes. Only status 1 animates the icon; every other
 * handled status clears the animation first.
 */
package com.zenmerex.PhotoX.sharephotos.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.utils.DisplayUtils;

import java.io.File;

public class MyUploadDetailItemModel extends CementModel {
    interface DetailItemListener{

    }
    public UploadPhotoBean photo;
    /**
     * Last holder bound by bindView; updateStatus dereferences it, so updateStatus must not run
     * before the first bind.
     */
    private ViewHolder holder;
    private ScaleAnimation uploadAnimation;
    private DetailItemListener listener;
    public MyUploadDetailItemModel(UploadPhotoBean photo){
        this.photo=photo;
    }
    public void bindView(@NonNull ViewHolder holder) {
        // Calls the base class bindData, not this class's override, so control does not loop back
        // into bindView.
        super.bindData(holder);
        this.holder = holder;

        ImageLoader.load(holder.itemView.getContext(), photo.path, holder.photoView, DisplayUtils.dp2px(40.0F), DisplayUtils.dp2px(40.0F));
        // Only the last path segment is shown; for example, a path ending in /DCIM/a.jpg displays
        // a.jpg.
        holder.nameView.setText(new File(photo.path).getName());
        updateStatus();
    }

    public void updateStatus() {
        // A status outside 0 to 4 matches no case and leaves whatever icon and animation the view
        // already had, possibly from a reused row.
        switch (photo.uploadStatus) {
            case 0:
                //等待发送
                holder.statusView.clearAnimation();
                holder.statusView.setImageResource(R.drawable.ic_upload_status_wait);
                break;
            case 1:
                //发送中
                holder.statusView.setImageResource(R.drawable.ic_upload_status_doing);
                // The animation is loaded on the first entry into status 1 and the same instance
                // is reused by later calls on this model; startAnimation restarts it each time.
                if (uploadAnimation == null) {
                    uploadAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.anim_scale);
                }
                holder.statusView.startAnimation(uploadAnimation);
                break;
            case 2:
                //发送失败
                holder.statusView.clearAnimation();
                holder.statusView.setImageResource(R.drawable.ic_upload_status_fail
                );
                break;
            case 3:
                //发送成功
                holder.statusView.clearAnimation();
                holder.statusView.setImageResource(R.drawable.ic_upload_status_success
                );
                break;
            case 4:
                //发送暂停
                holder.statusView.clearAnimation();
                holder.statusView.setImageResource(R.drawable.ic_upload_status_pause
                );
                break;
        }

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
        return R.layout.item_my_upload_detail;
    }

    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        // The cast relies on holders coming from getViewHolderCreator, which always builds this
        // model's ViewHolder.
        bindView((ViewHolder) holder);
    }

    public void setOnItemListener(DetailItemListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the thumbnail, name and status views once per inflated row so binds do not search
     * the view tree again.
     */
    public class ViewHolder extends CementViewHolder {


        public ImageView photoView;
        public ImageView statusView;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            nameView = itemView.findViewById(R.id.tv_photo_name);
            statusView = itemView.findViewById(R.id.iv_photo_status);
        }
    }
}
