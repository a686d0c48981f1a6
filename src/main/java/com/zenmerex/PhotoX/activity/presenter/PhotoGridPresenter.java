/*
 * Backs a photo grid from a list of PhotoNode items and opens the image viewer on a tap. setNodes
 * posts the swap of nodes and grid models to MainThreadPoster. The click listener, set at
 * construction, reads the photos and models fields at tap time and passes the whole list, the
 * tapped position and the item views to ImageDisplayProvider.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.ViewCollector;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.zenmerex.PhotoX.adaptermodel.PhotoGridItemModel;
import com.zenmerex.PhotoX.callbacks.PhotoNodeView;

import java.util.ArrayList;

public class PhotoGridPresenter implements PhotoNodeView {

	/**
	 * Kept alongside models so a tap position indexes the same list the viewer receives.
	 */
	private ArrayList<PhotoNode> photos;
	private SimpleCementAdapter adapter;
	private ArrayList<CementModel<?>> models;

	public PhotoGridPresenter() {
		initAdapter();
	}

	private void initAdapter() {
		adapter = new SimpleCementAdapter();
		bindClickListener();
	}

	@Override
	public SimpleCementAdapter getNodeAdapter() {
		return adapter;
	}

	@Override
	public void setNodes(final ArrayList<PhotoNode> nodes) {
		// photos and models change together when the runnable runs, so a click until then opens
		// the photos the grid still shows.
		MainThreadPoster.post(new Runnable() {
			@Override
			public void run() {
				photos = nodes;
				models = buildModels(nodes);
				adapter.updateDataList(models);
			}
		});
	}

	/**
	 * Called from initAdapter at construction. The listener reads the fields at tap time, so it
	 * keeps working after each setNodes.
	 */
	public void bindClickListener() {
		adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
			@Override
			public void onClick(@NonNull View itemView, @NonNull CementViewHolder holder,
						   int position, @NonNull CementModel<?> model) {
				ImageDisplayProvider displayProvider =
						MeetRouter.fetchRouter(ImageDisplayProvider.class);
				displayProvider.imgShareAnimate(PhotoItem.transPhotoList(photos),
						position, ViewCollector.extractViews(models));
			}
		});
	}

	/**
	 * One model per node, in the same order as the nodes, so a grid position matches the photo
	 * index passed to the viewer.
	 */
	private ArrayList<CementModel<?>> buildModels(ArrayList<PhotoNode> photos) {
		ArrayList<CementModel<?>> dataList = new ArrayList<>();
		for (PhotoNode item : photos) {
			dataList.add(new PhotoGridItemModel(item, 2, 3));
		}
		return dataList;
	}
}
