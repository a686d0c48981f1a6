/*
 * Binds one received group to a list row: the group's name, a relative time label, a link that
 * opens the group's photo screen, and a four-column grid of its images. The constructor copies the
 * first image's insert time into the group, and bindViewHolder formats that stored time. The grid
 * models are built once, on the first bind, and kept in items, so later binds reuse them in the
 * same per-model adapter. Tapping a grid cell opens the image browser over all of the group's
 * images, starting at the tapped position, with the tapped cell's screen rectangle as the opening
 * bounds.
 */
package com.zenmerex.PhotoX.album.model;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtil;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.activity.ReceivePhotosActivity;
import com.zenmerex.PhotoX.album.api.beans.AlbumPhotoBean;
import com.zenmerex.PhotoX.api.beans.GroupItemsBean;
import com.zenmerex.PhotoX.base.view.photoview.ImageItem;
import com.zenmerex.PhotoX.gui.activity.ImageBrowserActivity;
import com.zenmerex.PhotoX.sharephotos.adapter.SpaceItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReceiveListItemModel extends CementModel {

	private OnItemListener onItemListener;
	/**
	 * One adapter per model, created with it and set on the row's grid again on every bind, so the
	 * grid shows this model's images even when the holder was last used by another row.
	 */
	public SimpleCementAdapter adapter = new SimpleCementAdapter();
	/**
	 * Null until the first bind; after that the same list is reused, so images added to data after
	 * the first bind do not appear in the grid.
	 */
	public List<CementModel<?>> items;
	public GroupItemsBean.DataBean data;

	@Override
	public void bindData(@NonNull CementViewHolder holder) {
		bindViewHolder((ViewHolder) holder);
	}

	/**
	 * Requires a non-empty image list: it reads the first image and stores that image's insert
	 * time as the group's time, which is the time the row displays.
	 */
	public ReceiveListItemModel(GroupItemsBean.DataBean data) {
		this.data = data;
		data.getGroup().time=data.getImages().get(0).insert_time;
	}

	public void bindViewHolder(@NonNull ViewHolder holder) {
		super.bindData(holder);
		holder.nameText.setText(data.getGroup().getName());
		holder.timeText.setText(formatTime(data.getGroup().time));
		holder.gotoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceivePhotosActivity.start(v.getContext(),data.getGroup().getGroupid());
			}
		});
		if (items == null) {
			items = buildItems(holder, data.getImages());
		}
		adapter.updateDataList(items);
		// The listener reads data when the tap happens, so the browser list always matches this
		// model's current images.
		adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
			                               @Override
			                               public void onClick(@NonNull View itemView, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
				                               // The browser list is built from every image of the
				                               // group in list order, the same order buildItems
				                               // uses, so the grid position selects the matching
				                               // image.
				                               ArrayList<ImageItem> imageItems = new ArrayList<>();
				                               for (int i = 0; i < data.getImages().size(); i++) {
					                               AlbumPhotoBean.DataBean.PhotoData album = data.getImages().get(i);
					                               imageItems.add(new ImageItem(album.origin,
							                               album.small, album.guid, ""));
				                               }
				                               // Only the tapped cell's rectangle is passed as
				                               // bounds, and it is measured at tap time.
				                               ImageBrowserActivity.launchWithBounds(itemView.getContext(), imageItems, getLocationRects(itemView), position);
			                               }
		                               }

		);
		holder.recyclerView.setAdapter(adapter);
	}

	/**
	 * Returns the today label plus HH:mm, the yesterday label plus HH:mm, or month and day for any
	 * other date, including future ones.
	 */
	private String formatTime(long time) {
		// Values below 10,000,000,000 are treated as seconds: 1,600,000,000 becomes
		// 1,600,000,000,000 ms, while a value already in milliseconds passes through unchanged.
		if (time < 10000000000l) {
			time *= 1000;
		}
		if (DateUtils.isToday(time)) {
			return "今天" + new SimpleDateFormat("HH:mm").format(new Date(time));
		} else if (isYesterday(time)) {
			return "昨天" + new SimpleDateFormat("HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("MM月dd日").format(new Date(time));
	}

	/**
	 * Compares calendar dates as yyyy-MM-dd strings in the default time zone, so any time on the
	 * previous day matches, such as 23:59 yesterday, but 00:00 today does not.
	 */
	private boolean isYesterday(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yesterday = sdf.format(calendar.getTime());
		String date = sdf.format(new Date(time));
		return TextUtils.equals(date, yesterday);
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

		private RecyclerView recyclerView;
		private TextView nameText;
		private TextView timeText;
		private View gotoLayout;

		public ViewHolder(View itemView) {
			super(itemView);
			gotoLayout = itemView.findViewById(R.id.llayout_goto);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
			// The layout manager and spacing decoration are set once here, when the holder is
			// created, so rebinding the holder does not stack extra decorations.
			recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
			recyclerView.addItemDecoration(new SpaceItemDecoration(4, ScreenUtil.dpToPx(2)));
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_receive_list_item;
	}

	/**
	 * Wraps each image in an inner grid model, keeping the order of the image list.
	 */
	private ArrayList<CementModel<?>> buildItems(ViewHolder holder, List<AlbumPhotoBean.DataBean.PhotoData> imageItems) {
		ArrayList<CementModel<?>> items = new ArrayList<>();
		for (AlbumPhotoBean.DataBean.PhotoData imageItem : imageItems) {
			items.add(new ReceiveListInnerItemModel(imageItem));
		}
		return items;
	}

	/**
	 * Returns the view's bounds in screen coordinates as a one-element array, or null for a null
	 * view; a 100x50 view at (10, 200) gives Rect(10, 200, 110, 250).
	 */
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

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	public interface OnItemListener {
	}
}
