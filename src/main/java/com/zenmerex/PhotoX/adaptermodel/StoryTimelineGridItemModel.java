/*
 * One photo cell in a story-timeline grid. It picks the image source, sizes the cell by how many
 * photos its group has, and shows an "N+" overlay for photos beyond those displayed.
 * StoryTimelineItemModel builds these cells, passing the group size as count and, for the last
 * cell, the overflow as extraCount. The holder is tracked from attach to detach so getView can
 * expose the photo view for the shared-element viewer.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.contract.ViewProvider;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoadHelper;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class StoryTimelineGridItemModel extends CementModel<StoryTimelineGridItemModel.ViewHolder> implements ViewProvider{

    private PhotoNode photoNode;
    ViewHolder holder;
    /**
     * Number of photos in the whole group, not in the grid. It chooses between the small and the
     * large cell size.
     */
    public int count;

    /**
     * Photos beyond the ones shown. It stays 0 when the two-argument constructor is used, and a
     * value above 0 turns on the overlay and changes what a tap does in StoryTimelineItemModel.
     */
    public int extraCount;

    public StoryTimelineGridItemModel(PhotoNode photoNode, int count) {
        this.photoNode = photoNode;
        this.count = count;
    }

    public StoryTimelineGridItemModel(PhotoNode photoNode, int count, int extraCount) {
        this.photoNode = photoNode;
        this.count = count;
        this.extraCount = extraCount;
    }

    @Override
    public void bindData(@NonNull StoryTimelineGridItemModel.ViewHolder holder) {
        super.bindData(holder);
        String path;
        // A non-empty local file path wins over the remote middle-size URL, so photos still stored
        // on the device load from disk.
        if (!TextUtils.isEmpty(photoNode.localPath)) {
            path = photoNode.localPath;
        } else {
            path = photoNode.middle;
        }
        // With more than one photo each cell is 144dp square, so two columns span 288dp. That is
        // the size a lone photo gets in the else branch, and both layouts keep the same overall
        // width. The decode size matches the view size in each case.
        if (count > 1) {
            holder.photo.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(144.0F), DisplayUtils.dpToPx(144.0F)));
            ImageLoadHelper.loadResized(
                    holder.itemView.getContext(),
                    path,
                    holder.photo,
                    DisplayUtils.dpToPx(144.0F),
                    DisplayUtils.dpToPx(144.0F)
            );
        } else {
            holder.photo.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(288.0F), DisplayUtils.dpToPx(288.0F)));
            ImageLoadHelper.loadResized(
                    holder.itemView.getContext(),
                    path,
                    holder.photo,
                    DisplayUtils.dpToPx(288.0F),
                    DisplayUtils.dpToPx(288.0F)
            );
        }
        // The text is set even when hidden. For example, extraCount 3 shows "3+", and 0 hides the
        // view, which still holds "0+".
        holder.maskNumber.setVisibility(extraCount > 0 ? View.VISIBLE : View.GONE);
        holder.maskNumber.setText(extraCount + "+");
    }

    @NonNull
    @Override
    public CementAdapter.ViewHolderCreator<StoryTimelineGridItemModel.ViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator<StoryTimelineGridItemModel.ViewHolder>() {

            @NonNull
            @Override
            public StoryTimelineGridItemModel.ViewHolder create(@NonNull View itemView) {
                return new StoryTimelineGridItemModel.ViewHolder(itemView);
            }
        };
    }

    @Override
    public void attachedToWindow(@NonNull StoryTimelineGridItemModel.ViewHolder holder) {
        super.attachedToWindow(holder);
        // Tracked by attach rather than bind, so getView returns the photo only while the cell is
        // in a window.
        this.holder = holder;
    }

    @Override
    public void detachedFromWindow(@NonNull StoryTimelineGridItemModel.ViewHolder holder) {
        super.detachedFromWindow(holder);
        this.holder = null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_story_time_line_grid;
    }

    @Override
    public View getView() {
        // Null after detach. A cell that is off screen gives no view to the viewer.
        if (holder != null) {
            return holder.photo;
        }
        return null;
    }

    public static class ViewHolder extends CementViewHolder {
        public ImageView photo;
        public TextView maskNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);
            maskNumber = itemView.findViewById(R.id.tv_mask_last_num);
        }

    }
}
