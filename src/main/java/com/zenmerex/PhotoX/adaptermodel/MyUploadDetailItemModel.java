/*
 * Adapter row model for one upload in a detail list: it shows a 40 dp thumbnail, the file name,
 * and an icon for the UploadPhotoBean's upload status. bindData remembers the holder and tags its
 * status icon with this model. updateStatusIcon can be called again later when the status changes,
 * and it redraws the icon only while that tag still points at this model. An in-progress status
 * plays a scale animation loaded once per model, and each other handled status stops it.
 */
package com.zenmerex.PhotoX.adaptermodel;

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
import com.component.network.ImageLoader;
import com.zenmerex.PhotoX.util.DisplayUtils;

import java.io.File;

public class MyUploadDetailItemModel extends CementModel<MyUploadDetailItemModel.ViewHolder> {

    public class ViewHolder extends CementViewHolder {

        public ImageView coverView;
        public TextView nameText;
        public ImageView statusIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_photo);
            nameText = itemView.findViewById(R.id.tv_photo_name);
            statusIcon = itemView.findViewById(R.id.iv_photo_status);
        }
    }

    public UploadPhotoBean photo;

    private ItemListener listener;

    /**
     * Loaded lazily on the first in-progress status and reused for later ones.
     */
    private ScaleAnimation spinAnimation;

    /**
     * Last holder this model was bound to; it may since have been rebound to another item, which
     * the icon tag detects.
     */
    private ViewHolder boundHolder;

    public MyUploadDetailItemModel(UploadPhotoBean photo) {
        this.photo = photo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_my_upload_detail;
    }

    @Override
    public void bindData(@NonNull final ViewHolder holder) {
        super.bindData(holder);
        boundHolder = holder;
        // The tag records which model currently owns this holder; when the holder is recycled for
        // another item, that item's bindData overwrites it.
        holder.statusIcon.setTag(this);

        ImageLoader.loadResized(photo.path, holder.coverView, DisplayUtils.dpToPx(40f), DisplayUtils.dpToPx(40f));
        // Shows only the last path segment, e.g. /sdcard/DCIM/a.jpg gives a.jpg.
        holder.nameText.setText(new File(photo.path).getName());

        updateStatusIcon();

    }

    /**
     * Must run after bindData, since it reads boundHolder. If the holder now belongs to another
     * model the call returns without drawing, so a late update cannot change another row's icon. A
     * status not listed in the switch leaves the icon as it was.
     */
    public void updateStatusIcon() {
        if (boundHolder.statusIcon.getTag() != this) {
            return;
        }
        switch (photo.uploadStatus) {
            case UploadPhotoBean.STATUS_WAIT:
                // clearAnimation stops the spin started by an earlier in-progress status on this
                // icon.
                boundHolder.statusIcon.clearAnimation();
                boundHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_wait);
                break;

            case UploadPhotoBean.STATUS_DOING:
                boundHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_doing);
                if (spinAnimation == null) {
                    // The anim_scale resource must define a scale animation for this cast to
                    // succeed.
                    spinAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(boundHolder.itemView.getContext(), R.anim.anim_scale);
                }

                boundHolder.statusIcon.startAnimation(spinAnimation);
                break;

            case UploadPhotoBean.STATUS_FAIL:
                boundHolder.statusIcon.clearAnimation();
                boundHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_fail);
                break;

            case UploadPhotoBean.STATUS_SUCCESS:
                boundHolder.statusIcon.clearAnimation();
                boundHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_success);
                break;

            case UploadPhotoBean.STATUS_PAUSE:
                boundHolder.statusIcon.clearAnimation();
                boundHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_pause);
                break;
        }
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder create(@NonNull View v) {
                return new ViewHolder(v);
            }
        };
    }

    /**
     * Only stores the listener; ItemListener declares no methods.
     */
    public void setOnItemListener(ItemListener listener) {
        this.listener = listener;
    }

    interface ItemListener {

    }

}
