/*
 * Binds one hot-image entry into a Cement list row in one of three looks: a fixed hotspot graphic
 * with a caption, a solid placeholder, or the entry's small image. That image is shown plainly
 * with the author's avatar when the entry has party permission, and is otherwise fetched as a
 * bitmap and blurred. The adapter reaches bindItem and unbindItem through the bindData and unbind
 * overrides, which cast the generic holder to this model's ViewHolder. A view tag shared by
 * bindItem, the blur callback and unbindItem decides whether a late blur result may still be
 * drawn. Image taps go to OnHotImgClickListener, while avatar taps open the author's profile
 * directly.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.business.drifting_bottle.api.HotImgsApi;
import com.component.network.ImageLoader;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.util.ActivityStarter;
import com.component.util.ImageUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.DisplayItemBinding;
import com.zenmerex.PhotoX.activity.OtherInfoActivity;

public class HotImgItemModel extends CementModel {
    /**
     * Entry being shown; when it is null, bindItem returns before touching any view or setting
     * click listeners.
     */
    private HotImgsApi.HotImgsData.HotImg imgItem;
    private OnHotImgClickListener listener;

    public void bindItem(@NonNull final ViewHolder holder) {
        // Calls the superclass bindData, not this class's override, because the override forwards
        // back into bindItem and would recurse.
        super.bindData(holder);

        if (imgItem == null) {
            return;
        }

        // Branch order matters: an entry carrying a hotspot is drawn as a hotspot even if it is
        // also flagged as a placeholder.
        if (imgItem.hotspotBean!=null){
            ImageLoader.loadResourceWithDefaults(R.drawable.ic_hot_topic_party,holder.binding.displayImage);
            holder.binding.textView.setVisibility(View.VISIBLE);
            holder.binding.authorImage.setVisibility(View.GONE);
        }else if (imgItem.isPlaceHolder) {
            holder.binding.textView.setVisibility(View.GONE);
            holder.binding.authorImage.setVisibility(View.GONE);
            ImageLoader.loadResourceWithDefaults(R.drawable.bg_solid_2_000000, holder.binding.displayImage);
        } else {
            holder.binding.textView.setVisibility(View.GONE);
            if (imgItem.isHasPartyPermission()) {
                holder.binding.authorImage.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlWithDefaultsPlaceholder(imgItem.getImg_url_s(), holder.binding.displayImage,R.drawable.bg_solid_circle_cccccc);
                ImageLoader.loadUrlWithDefaultsPlaceholder(imgItem.getAvatar(), holder.binding.authorImage,R.drawable.bg_solid_circle_cccccc);
            } else {
                holder.binding.authorImage.setVisibility(View.GONE);
                // This tag marks the view as waiting for this load's blurred bitmap. unbindItem sets it to
                // false, so a download that finishes after the view was recycled is dropped.
                final Object blurToken = new Object();
                holder.binding.displayImage.setTag(R.id.match_extra_item_blur_id, blurToken);
                ImageLoader.loadBitmap(holder.binding.displayImage.getContext(), imgItem.getImg_url_s(), new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // The blurred bitmap is applied only if the tag is still this load's token. A
                        // missing, foreign or false tag means the view is no longer waiting for
                        // it.
                        Object o = holder.binding.displayImage.getTag(R.id.match_extra_item_blur_id);
                        if (o == null)
                            return;
                        if (o == blurToken) {
                            // Only the blurred copy reaches the view; this branch never places the
                            // unblurred image in displayImage.
                            Bitmap blur = ImageUtil.blur(bitmap, 0.5F, 25.0F);
                            holder.binding.displayImage.setImageBitmap(blur);
                        }
                    }
                });
            }

        }

        // Uses the same branch order as the display: hotspot entries report onHotspotClick, normal
        // entries report onImgClick, and placeholder taps are ignored; with a null listener every
        // tap does nothing.
        holder.binding.displayImage.setOnClickListener(v->{
            if (imgItem.hotspotBean!=null){
                if (listener != null)
                    listener.onHotspotClick(imgItem.hotspotBean);
            }else if (!imgItem.isPlaceHolder) {
                if (listener != null)
                    listener.onImgClick(imgItem);
            }
        });

        holder.binding.authorImage.setOnClickListener(v->{
            if (imgItem != null)
                ActivityStarter.startActivity(OtherInfoActivity.buildIntent(imgItem.getUid(),null));
        });
    }

    public void unbindItem(@NonNull ViewHolder holder) {
        super.unbind(holder);
        // Both image views go through ImageLoader.clear before the holder is reused, and then the
        // display image is emptied.
        ImageLoader.clear(holder.binding.displayImage);
        ImageLoader.clear(holder.binding.authorImage);
        holder.binding.displayImage.setImageDrawable(null);
        // Replacing the token with false makes any blur callback still in flight fail its identity
        // check and skip drawing.
        holder.binding.displayImage.setTag(R.id.match_extra_item_blur_id, false);
    }

    public HotImgItemModel(HotImgsApi.HotImgsData.HotImg imgItem, OnHotImgClickListener listener) {
        this.imgItem = imgItem;
        this.listener = listener;
    }

    /**
     * Builds this model's ViewHolder for each inflated row, which is what makes the casts in
     * bindData and unbind hold.
     */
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

    @Override
    public int getLayoutRes() {
        return R.layout.item_hot_img_model;
    }

    public static class ViewHolder extends CementViewHolder {
        DisplayItemBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }


    @Override
    public void bindData(@NonNull CementViewHolder holder) {
        bindItem((HotImgItemModel.ViewHolder) holder);
    }

    @Override
    public void unbind(@NonNull CementViewHolder holder) {
        unbindItem((HotImgItemModel.ViewHolder) holder);
    }

    /**
     * onImgClick receives the whole entry, while onHotspotClick receives only its hotspot data.
     */
    public interface OnHotImgClickListener {
        void onImgClick(HotImgsApi.HotImgsData.HotImg hotImg);

        void onHotspotClick(HotImgsApi.HotImgsData.HotspotInfo hot);
    }
}
