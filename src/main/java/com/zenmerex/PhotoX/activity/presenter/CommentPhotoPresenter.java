/*
 * Loads the device's photo list through the schedulers from SchedulerTransformers.applySchedulers,
 * keeps only the local paths named in a comma-separated string, groups them by date, and shows
 * each group as a header model followed by that header's own item models in one adapter. While the
 * load runs, the adapter shows an empty-view model in its loading state; the subscriber clears
 * loading, removes that model and swaps in the built list. Selection is shared state: every header
 * gets the same selectedNodes set, and its callback adds or removes a node and reports the new
 * count to the PositionListener. clearSelection and refreshModels walk the current models list to
 * push the selectable flag back into each header.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.support.v7.widget.RecyclerView;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.AppUtils;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.PositionListener;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class CommentPhotoPresenter {

	/**
	 * Receives the selected-node count after every selection change coming from a header.
	 */
	private PositionListener view;

	/**
	 * Replaced inside the map step with the built list. Headers read it back through their
	 * ModelsProvider, which returns whatever this field holds at call time.
	 */
	private ArrayList<CementModel<?>> models = new ArrayList<>();
	private SimpleCementAdapter adapter;
	/**
	 * Read when headers are built, and copied into each header's selectMode only by clearSelection
	 * and refreshModels. Setting it alone does not change headers that already exist.
	 */
	public boolean selectable;

	private EmptyViewItemModel emptyModel;

	private Disposable disposable;

	/**
	 * Passed by reference to every header. As a HashSet it holds a node only once and keeps no
	 * order, so getSelectedUploadBeans yields beans in hash order, not tap order.
	 */
	private HashSet<PhotoNode> selectedNodes = new HashSet<>();

	public CommentPhotoPresenter(PositionListener view) {
		this.view = view;

		initAdapter();
	}

	private void initAdapter() {
		adapter = new SimpleCementAdapter();
		emptyModel = new EmptyViewItemModel("暂无内容~");
		adapter.setEmptyViewModel(emptyModel);
	}

	public RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	/**
	 * The empty model is set to loading and the current models are pushed first, so a loading
	 * state shows before the background work ends. For boundIds "a,b,x" where only a and b are
	 * known local paths, x is dropped and a and b are grouped by date. The Disposable is kept so
	 * dispose() can stop delivery.
	 */
	public void loadPhotos(final String boundIds) {
		emptyModel.setLoading(true);
		adapter.updateDataList(models);
		disposable = Flowable
				.just(boundIds)
				.map(new Function<String, ArrayList<CementModel<?>>>() {
					@Override
					public ArrayList<CementModel<?>> apply(String s) throws Exception {
						List<PhotoNode> photoList = PhotoUtils.getPhotoList(AppUtils.getAppContext());
						HashMap<String, PhotoNode> photoNodeMap = new HashMap<>();
						// Indexes device photos by localPath. If two photos share a path, the
						// later one replaces the earlier one.
						if (photoList != null)
							for (PhotoNode photoNode : photoList) {
								photoNodeMap.put(photoNode.localPath, photoNode);
							}

						// When the photo list is null, models keeps its previous value, so the
						// previous list is shown again.
						if (photoList != null) {
							List<PhotoNode> photoNodes = new ArrayList<>();
							// Nodes are collected in boundIds order before grouping. A path listed
							// twice is added twice.
							for (String path : s.split(",")) {
								if (photoNodeMap.get(path) != null)
									photoNodes.add(photoNodeMap.get(path));
							}

							ArrayList<PhotoGroup> photoGroups = PhotoUtils.groupByDate(photoNodes);
							models = buildModels(photoGroups);
						}

						if (models == null)
							models = new ArrayList<>();
						return models;
					}
				})
				.compose(SchedulerTransformers.<ArrayList<CementModel<?>>>applySchedulers())
				.subscribe(new Consumer<ArrayList<CementModel<?>>>() {
					@Override
					public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
						// Loading is cleared and the empty model removed before the new list is
						// pushed to the adapter.
						emptyModel.setLoading(false);
						adapter.removeModel(emptyModel);
						adapter.updateDataList(cementModels);
					}
				});
	}

	public void dispose() {
		if (disposable != null && !disposable.isDisposed())
			disposable.dispose();
	}

	/**
	 * Converts each selected node with transformUploadBean into a new set, iterating in the
	 * HashSet's order.
	 */
	public LinkedHashSet<UploadPhotoBean> getSelectedUploadBeans() {
		LinkedHashSet<UploadPhotoBean> tmpBeans = new LinkedHashSet<>();
		for (PhotoNode selectedNode : selectedNodes) {
			tmpBeans.add(selectedNode.transformUploadBean());
		}
		return tmpBeans;
	}

	/**
	 * For groups [G0, G1] this yields [head0, G0 items..., head1, G1 items...]. Each header gets
	 * its index, the shared selection set, the current selectable flag and the full group list.
	 */
	private ArrayList<CementModel<?>> buildModels(ArrayList<PhotoGroup> photoGroups) {
		ArrayList<CementModel<?>> dataList = new ArrayList<>();
		for (int i = 0; i < photoGroups.size(); i++) {

			CommentPhotoHeadModel headModel = new CommentPhotoHeadModel(photoGroups.get(i),
					i, selectedNodes, selectable, photoGroups);
			headModel.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
				@Override
				public void onSelectionChanged(int size) {
				}

				@Override
				public void onLimitReached(int limit) {
				}

				@Override
				public void onNodeSelected(boolean append, PhotoNode node) {
					// append true adds the node and false removes it. The view gets the set size
					// afterwards, so adding a node that is already selected leaves the count
					// unchanged.
					if (append) {
						selectedNodes.add(node);
					} else selectedNodes.remove(node);

					view.onIndexChanged(selectedNodes.size());
				}
			});
			headModel.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
				@Override
				public List<CementModel<?>> getModels() {
					return models;
				}
			});
			dataList.add(headModel);
			dataList.addAll(headModel.models);
		}
		return dataList;
	}

	/**
	 * Clears isSelected on each node before emptying the set, then resets each header's group flag
	 * and select mode. This way, nodes and headers drawn again show no selection.
	 */
	public void clearSelection() {
		for (PhotoNode selectedNode : selectedNodes) {
			selectedNode.isSelected = false;
		}
		selectedNodes.clear();
		for (CementModel<?> model : models) {
			if (model instanceof CommentPhotoHeadModel) {
				CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
				headModel.group.selected = false;
				headModel.selectMode = selectable;
				headModel.refreshHeader();
			}
		}
	}

	/**
	 * Pushes the current selectable flag into every header and redraws it, without touching the
	 * selection.
	 */
	public void refreshModels() {
		for (CementModel<?> model : models) {
			if (model instanceof CommentPhotoHeadModel) {
				CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
				headModel.selectMode = selectable;
				headModel.refreshHeader();
			}
		}
	}
}
