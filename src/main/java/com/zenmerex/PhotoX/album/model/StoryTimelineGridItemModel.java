/*
 * Shows one photo tile inside a story day's grid. The tile is the network thumbnail or the local
 * file, sized 144dp square when its day has more than one photo and 288dp square when it is the
 * only one, with an optional "N+" overlay counting the photos that did not fit.
 */
package com.zenmerex.PhotoX.album.model;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.base.image.ImageLoader;
import com.zenmerex.PhotoX.util.DisplayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;

public class StoryTimelineGridItemModel extends CementModel {

	/**
	 * Total number of photos in the tile's day, not the number of tiles; only whether it exceeds 1
	 * matters here.
	 */
	public int itemCount;
	private PhotoNode photoNode;
	/**
	 * Number of further photos behind this tile; the two-argument constructor leaves it at 0,
	 * which hides the overlay.
	 */
	public int moreCount;

	@Override
	public void bindData(@NonNull CementViewHolder holder) {
		bindViewHolder((ViewHolder) holder);
	}

	public StoryTimelineGridItemModel(PhotoNode photoNode, int itemCount) {
		this.photoNode = photoNode;

		this.itemCount = itemCount;
	}

	public StoryTimelineGridItemModel(PhotoNode photoNode, int itemCount, int moreCount) {
		this.photoNode = photoNode;
		this.itemCount = itemCount;
		this.moreCount = moreCount;
	}

	public void bindViewHolder(@NonNull ViewHolder holder) {
		super.bindData(holder);

		// Network photos load their small version; local photos load from their file path.
		String url = photoNode.isNet ? photoNode.small : photoNode.localPath;
		// The view and the loader get the same size: itemCount 3 gives a 144dp tile, and itemCount
		// 1 gives a 288dp tile, the width of two 144dp tiles.
		if (itemCount > 1) {
			holder.photoView.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(144),
					DisplayUtils.dpToPx(144)));
			ImageLoader.load(holder.itemView.getContext(), url, holder.photoView, DisplayUtils.dpToPx(144),
					DisplayUtils.dpToPx(144));
		} else {
			holder.photoView.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(288),
					DisplayUtils.dpToPx(288)));
			ImageLoader.load(holder.itemView.getContext(), url, holder.photoView, DisplayUtils.dpToPx(288),
					DisplayUtils.dpToPx(288));
		}
		// The text is set even when the overlay is hidden; with moreCount 2 it reads "2+".
		holder.lastNumView.setVisibility(moreCount > 0 ? View.VISIBLE : View.GONE);
		holder.lastNumView.setText(moreCount + "+");
	}

	@Override
	@NonNull
	public CementAdapter.IViewHolderCreator<ViewHolder> getViewHolderCreator() {
		return new CementAdapter.IViewHolderCreator<ViewHolder>() {
			@Override
			@NonNull
			public ViewHolder create(@NonNull View itemView) {
				return new ViewHolder(itemView);
			}
		};
	}

	public static class ViewHolder extends CementViewHolder {

		public ImageView photoView;
		public TextView lastNumView;

		public ViewHolder(View itemView) {
			super(itemView);
			photoView = (ImageView) itemView.findViewById(R.id.photo);
			lastNumView = (TextView) itemView.findViewById(R.id.tv_mask_last_num);
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_item_story_time_line_grid;
	}
}
