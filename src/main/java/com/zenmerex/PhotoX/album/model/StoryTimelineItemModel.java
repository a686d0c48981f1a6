/*
 * Renders one day of a story timeline: a date label and a grid of up to four photo tiles built
 * from the day's photo nodes. bindViewHolder lays out the date, showing only a today label for the
 * current day and a large day number with its month for any other day, then setupGrid builds a
 * fresh adapter of StoryTimelineGridItemModel tiles. buildGridItems caps the grid at four tiles
 * and marks the fourth with how many photos remain. A tap on that overflow tile opens the full
 * photo list under a formatted date, while a tap on any other tile opens the image browser over
 * all of the day's photos.
 */
package com.zenmerex.PhotoX.album.model;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.MorePhotoDetailActivity;
import com.zenmerex.PhotoX.api.beans.PhotoNodesBean;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.util.DisplayUtils;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;
import com.zenmerex.PhotoX.gui.activity.ImageBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoryTimelineItemModel extends CementModel {

	/**
	 * The day's data: timeStamp in seconds or milliseconds, and beans, the photos in display
	 * order.
	 */
	public PhotoNodesBean photoNodes;
	/**
	 * Replaced by a new adapter on every bind, in setupGrid.
	 */
	private SimpleCementAdapter gridAdapter;

	@Override
	public void bindData(@NonNull CementViewHolder holder) {
		bindViewHolder((ViewHolder) holder);
	}

	public StoryTimelineItemModel(PhotoNodesBean photoNodes) {
		this.photoNodes = photoNodes;
	}

	public void bindViewHolder(@NonNull ViewHolder holder) {
		super.bindData(holder);

		// 数据绑定
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(37), ViewGroup.LayoutParams.WRAP_CONTENT);
		// 处理时间展示
		long dayTime = photoNodes.timeStamp < 10000000000l ? photoNodes.timeStamp * 1000 : photoNodes.timeStamp;
		// dayTime applies the same seconds-to-milliseconds rule as the format helpers. The label
		// params built above are 37dp wide with a 16dp left margin, and only their top margin
		// differs between the two branches.
		if (DateUtils.isToday(dayTime)) {
			holder.monthView.setVisibility(View.GONE);
			holder.dayView.setText("今天");
			holder.dayView.setTextSize(15);
			layoutParams.setMargins(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(12), 0, 0);
			holder.dayView.setLayoutParams(layoutParams);
		} else {
			// Any other day shows its day number at 30sp with a smaller 8dp top margin and makes
			// the month visible again, undoing the GONE left behind when this holder last showed a
			// today row.
			holder.dayView.setTextSize(30);
			layoutParams.setMargins(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(8), 0, 0);
			holder.dayView.setLayoutParams(layoutParams);
			holder.monthView.setVisibility(View.VISIBLE);
			// The raw timeStamp is passed here because each formatter converts seconds to
			// milliseconds itself.
			holder.dayView.setText(formatDay(photoNodes.timeStamp));
			holder.monthView.setText(formatMonth(photoNodes.timeStamp));
		}
		setupGrid(holder);
	}

	/**
	 * A new layout manager and adapter are installed on every bind, replacing whatever a recycled
	 * holder carried.
	 */
	private void setupGrid(ViewHolder holder) {
		// 处理图片
		if (photoNodes.beans.size() > 1) {
			// Two columns for any day with more than one photo, one column for a single photo,
			// matching the 144dp and 288dp tile sizes.
			holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
		} else {
			holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 1));
		}
		gridAdapter = new SimpleCementAdapter();
		gridAdapter.updateDataList(buildGridItems(photoNodes.beans));
		gridAdapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
			                                   @Override
			                                   public void onClick(@NonNull View itemView, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
				                                   if (model instanceof StoryTimelineGridItemModel) {
					                                   // The overflow tile opens the full list of the day's
					                                   // photos, titled with the formatted date; the cast
					                                   // requires beans to be an ArrayList at runtime.
					                                   if (((StoryTimelineGridItemModel) model).moreCount > 0) {
						                                   MorePhotoDetailActivity.start(itemView.getContext(), formatDate(photoNodes.timeStamp),
								                                   (ArrayList<PhotoNode>) photoNodes.beans);
					                                   } else {
						                                   String[] urls = new String[photoNodes.beans.size()];
						                                   ArrayList<ImageItem> items = new ArrayList<ImageItem>();
						                                   for (int i = 0; i < photoNodes.beans.size(); i++) {
							                                   ImageItem imageItem = new ImageItem();
							                                   // Each photo uses its local path when it has one and
							                                   // the middle size otherwise; the small size serves
							                                   // as the thumbnail only for photos without a local
							                                   // path.
							                                   imageItem.originUrl = TextUtils.isEmpty(photoNodes.beans.get(i).localPath) ? photoNodes.beans.get(i).middle : photoNodes.beans.get(i).localPath;
							                                   imageItem.thumbUrl = TextUtils.isEmpty(photoNodes.beans.get(i).localPath) ? photoNodes.beans.get(i).small : "";
							                                   urls[i] = TextUtils.isEmpty(photoNodes.beans.get(i).localPath) ? photoNodes.beans.get(i).middle : photoNodes.beans.get(i).localPath;
							                                   items.add(imageItem);
						                                   }
						                                   // position indexes the full beans list directly,
						                                   // because tiles 0 to 2, and tile 3 when there is no
						                                   // overflow, sit at the same index as their photo.
						                                   // The bounds come from the tapped tile's photo view.
						                                   // The call after this one turns off the default
						                                   // activity transition and requires the context to be
						                                   // an Activity.
						                                   ImageBrowserActivity.launchWithBounds(itemView.getContext(), items, getLocationRects(itemView.findViewById(R.id.photo)), position);
						                                   ((Activity) itemView.getContext()).overridePendingTransition(0, 0);
					                                   }
				                                   }
			                                   }
		                                   }

		);
		holder.recyclerView.setAdapter(gridAdapter);
	}

	private Rect[] getLocationRects(View v) {
		if (v == null) {
			return null;
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int leftTopX = location[0];
		int leftTopY = location[1];
		int rightBottomX = location[0] + v.getWidth();
		int rightBottomY = location[1] + v.getHeight();
		Rect rect = new Rect(leftTopX, leftTopY, rightBottomX, rightBottomY);
		return new Rect[]{rect};
	}

	/**
	 * Day of month without zero padding, so the 5th gives "5" rather than "05".
	 */
	private String formatDay(long time) {
		if (time < 10000000000l) {
			time *= 1000;
		}
		return new SimpleDateFormat("d").format(new Date(time));
	}

	private String formatMonth(long time) {
		if (time < 10000000000l) {
			time *= 1000;
		}
		return new SimpleDateFormat("M月").format(new Date(time));
	}

	/**
	 * Full date with year, month and day, used as the title of the overflow screen.
	 */
	private String formatDate(long time) {
		if (time < 10000000000l) {
			time *= 1000;
		}
		return new SimpleDateFormat("yyyy年M月d日").format(new Date(time));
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

		public TextView dayView;
		public TextView monthView;
		public RecyclerView recyclerView;

		public ViewHolder(View itemView) {
			super(itemView);
			dayView = (TextView) itemView.findViewById(R.id.date_day);
			monthView = (TextView) itemView.findViewById(R.id.date_month);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
		}
	}

	/**
	 * Adds plain tiles for indexes 0 to 2, then at index 3 adds one tile whose moreCount is size
	 * minus 4 and stops. With 6 photos the grid shows four tiles and the last reads "2+"; with
	 * exactly 4 photos moreCount is 0, so the fourth tile is a normal one. Every tile gets the
	 * full size as itemCount.
	 */
	private ArrayList<CementModel<?>> buildGridItems(List<PhotoNode> photoNodeList) {
		ArrayList<CementModel<?>> items = new ArrayList<>();
		for (int i = 0; i < photoNodeList.size(); i++) {
			if (i > 2) {
				StoryTimelineGridItemModel item = new StoryTimelineGridItemModel(photoNodeList.get(i), photoNodeList.size(),
						photoNodeList.size() - 4);
				items.add(item);
				break;
			} else {
				StoryTimelineGridItemModel item = new StoryTimelineGridItemModel(photoNodeList.get(i), photoNodeList.size());
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.layout_item_story_time_line;
	}
}
