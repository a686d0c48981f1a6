/*
 * Shows the photos of one bundle in a grid, taken from the local upload state or else from the
 * server, and tracks which ones the user selects. loadBundle stores the group, user and bundle ids
 * used later by the click handler and the server request, then asks ImUploadProvider.State for the
 * bundle's local uploads. If that list has at least position entries and every file still exists
 * on disk, it is shown as is. Otherwise fetchBundleItems requests position items from the server
 * and turns them into upload beans. showUploads builds the grid models the first time and
 * afterwards only swaps each model's photo for a bean with the same path.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.support.annotation.NonNull;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.AlbumPhotoBean;
import com.business.router.constant.APIConfigForMeet;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.ImUploadProvider;
import com.business.router.protocol.ImageDisplayProvider;
import com.business.router.protocol.Result;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.util.ViewCollector;
import com.zenmerex.PhotoX.adaptermodel.MyPhotoGridItemModel;
import com.zenmerex.PhotoX.callbacks.PageActionView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * To manage Photo Displaying.
 */
public class MyPhotoPresenter {

	private String groupId;
	private String userId;
	private String bundleId;

	/**
	 * Copied into each model's selectable flag by clearSelection and refreshModels. While it is
	 * false, a selection update from a model asks the view to enter select mode.
	 */
	public boolean selectMode = false;

	/**
	 * Chooses which bean field the click handler sends as the display path: uuid when the beans
	 * came from the server, path when they are local.
	 */
	private boolean fromServer;

	/**
	 * Appended to bundleId to form the key passed to fetchState.
	 */
	public static String bundleSuffix = "bundle_suffix";

	private PageActionView view;

	private SimpleCementAdapter adapter;
	/**
	 * Null until the first showUploads, which fixes the grid's set of items. Later showUploads
	 * calls only refresh matching items and never add or remove models.
	 */
	private ArrayList<CementModel<?>> models;

	private List<UploadPhotoBean> uploads = new ArrayList<>();
	/**
	 * Insertion-ordered, so getSelectedUploads returns beans in the order they were selected;
	 * removing a bean and adding it again moves it to the end.
	 */
	private LinkedHashSet<UploadPhotoBean> selectedUploads = new LinkedHashSet<>();

	public MyPhotoPresenter(PageActionView view) {
		this.view = view;
		initAdapter();
	}

	private void initAdapter() {
		adapter = new SimpleCementAdapter();
		adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
			@Override
			public void onClick(@NonNull View itemView, @NonNull CementViewHolder holder,
						   int position, @NonNull CementModel<?> model) {
				// Builds parallel path and filename arrays over every upload in order, so the
				// clicked position indexes both. For server beans the path entry is the uuid
				// field, filled from photoData.middle.
				if (uploads != null) {
					List<String> paths = new ArrayList<>();
					List<String> guids = new ArrayList<>();
					for (UploadPhotoBean upload : uploads) {
						if (fromServer) paths.add(upload.uuid);
						else paths.add(upload.path);
						guids.add(upload.filename);
					}
					ImageDisplayProvider displayProvider =
							MeetRouter.fetchRouter(ImageDisplayProvider.class);
					displayProvider.imgComment(groupId, bundleId, userId,
							paths.toArray(new String[paths.size()]),
							guids.toArray(new String[guids.size()]), position,
							ViewCollector.extractViews(models));
				}
			}
		});
		adapter.setOnItemLongClickListener(new CementAdapter.OnItemLongClickListener() {
			@Override
			public boolean onLongClick(@NonNull View itemView, @NonNull CementViewHolder holder,
							  int position, @NonNull final CementModel<?> model) {
				// Long click calls refreshSelection on the tapped grid model and returns true, so
				// the event counts as handled.
				MyPhotoGridItemModel itemModel = (MyPhotoGridItemModel) model;
				itemModel.refreshSelection();
				return true;
			}
		});
	}

	public SimpleCementAdapter getAdapter() {
		return adapter;
	}

	/**
	 * position serves both as the minimum local count to trust and as the count requested from the
	 * server. sendComment only decides whether server beans get the group id.
	 */
	public void loadBundle(String groupId, String userId,
						   String bundleId, final int position, final boolean sendComment) {
		this.groupId = groupId;
		this.userId = userId;
		this.bundleId = bundleId;
		ImUploadProvider.State uploadState =
				MeetRouter.fetchRouter(ImUploadProvider.State.class);
		uploadState.fetchState(bundleId + bundleSuffix,
				new Result<List<UploadPhotoBean>>() {
					@Override
					public void result(List<UploadPhotoBean> uploadPhotoBeans) {
						onStateLoaded(uploadPhotoBeans);
					}

					private void onStateLoaded(List<UploadPhotoBean> uploadPhotoBeans) {
						// 判断下数量
						if (uploadPhotoBeans.size() >= position) {
							// Becomes true at the first missing file. A single missing file is
							// enough to fetch the whole bundle from the server.
							boolean allDeleted = false;
							for (UploadPhotoBean uploadPhotoBean : uploadPhotoBeans) {
								File file = new File(uploadPhotoBean.path);
								if (!file.exists()) {
									allDeleted = true;
									break;
								}
							}
							if (allDeleted) {
								fetchBundleItems(position, sendComment);
							} else {
								fromServer = false;
								showUploads(uploadPhotoBeans);
							}
						} else {
							fetchBundleItems(position, sendComment);
						}
					}
				});
	}

	/**
	 * Posts a request for position items of type Bundle, sorted by creation, for the stored
	 * bundleId. The reply is handled by onItemsLoaded.
	 */
	private void fetchBundleItems(final int position, final boolean sendComment) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "Bundle");
		params.put("count", "" + position);
		params.put("id", bundleId);
		params.put("sort_type", "create");
		NetworkHelper.postSimple(APIConfigForMeet.getUrl(
				"/photo/index/items"), params, new ResultCallback<Integer, AlbumPhotoBean>() {
			@Override
			public void result(Integer errorCode, AlbumPhotoBean albumPhotoBean) {
				onItemsLoaded(errorCode, albumPhotoBean);
			}

			// uploads is cleared first so a refetch does not append to old beans. Each image
			// becomes a bean with uploadStatus 3, both guid fields set from its guid, and
			// paramGroupId set only when sendComment is true.
			private void onItemsLoaded(Integer errorCode, AlbumPhotoBean albumPhotoBean) {
				view.showMoreButton();
				fromServer = true;
				uploads.clear();
				for (AlbumPhotoBean.DataBean.PhotoData photoData : albumPhotoBean.data.images) {
					UploadPhotoBean bean = new UploadPhotoBean();
					bean.path = photoData.small;
					bean.uuid = photoData.middle;
					bean.filename = photoData.guid;
					bean.paramGuid = photoData.guid;
					if (sendComment) {
						bean.paramGroupId = groupId;
					}
					bean.uploadStatus = 3;
					uploads.add(bean);
				}

				showUploads(uploads);
			}
		});
	}

	/**
	 * The given list replaces uploads even when models already exist, so the click handler uses
	 * the latest beans.
	 */
	private void showUploads(List<UploadPhotoBean> uploadPhotoBeans) {
		uploads = uploadPhotoBeans;
		if (null == models) {
			models = buildModels(uploads);
			adapter.updateDataList(models);
		} else {
			// Matching is by path. A new bean whose path is not in the grid is ignored, a model
			// with no match keeps its old bean, and of two beans sharing a path the later one
			// wins.
			HashMap<String, UploadPhotoBean> map = new HashMap<>();
			// To keep the status updated.
			for (UploadPhotoBean uploadPhotoBean : uploadPhotoBeans) {
				map.put(uploadPhotoBean.path, uploadPhotoBean);
			}
			for (CementModel<?> model : models) {
				MyPhotoGridItemModel gridItemModel = (MyPhotoGridItemModel) model;
				UploadPhotoBean uploadPhotoBean = map.get(gridItemModel.photo.path);
				if (null != uploadPhotoBean) {
					gridItemModel.photo = uploadPhotoBean;
					gridItemModel.refreshBoundHolder();
				}
			}
		}
	}

	private ArrayList<CementModel<?>> buildModels(List<UploadPhotoBean> uploadPhotoBeans) {
		ArrayList<CementModel<?>> dataList = new ArrayList<>();
		for (UploadPhotoBean item : uploadPhotoBeans) {
			MyPhotoGridItemModel gridItemModel = new MyPhotoGridItemModel(item, 3);
			gridItemModel.setOnItemListener(new MyPhotoGridItemModel.SelectionListener() {
				@Override
				public void onSelectionUpdated(boolean b, UploadPhotoBean uploadPhotoBean) {
					// Outside select mode this calls view.enterSelectMode().
					if (!selectMode) {
						view.enterSelectMode();
					}
				}

				@Override
				public void onSelectionChanged(boolean append, UploadPhotoBean uploadPhotoBean) {
					if (append) {
						selectedUploads.add(uploadPhotoBean);
					} else selectedUploads.remove(uploadPhotoBean);

					view.onPositionChanged(selectedUploads.size());
				}
			});
			dataList.add(gridItemModel);
		}
		return dataList;
	}

	/**
	 * Each selected bean goes through clone(), and the result gets uploadStatus 0. Beans come out
	 * in selection order.
	 */
	public LinkedHashSet<UploadPhotoBean> getSelectedUploads() {
		LinkedHashSet<UploadPhotoBean> tmpUploads = new LinkedHashSet<>();
		for (UploadPhotoBean selectedUpload : selectedUploads) {
			UploadPhotoBean bean = selectedUpload.clone();
			bean.uploadStatus = 0;
			tmpUploads.add(bean);
		}
		return tmpUploads;
	}

	/**
	 * Empties the set, then for every grid model clears selected, applies the current selectMode
	 * and redraws its holder.
	 */
	public void clearSelection() {
		selectedUploads.clear();
		for (CementModel<?> model : models) {
			MyPhotoGridItemModel gridItemModel = (MyPhotoGridItemModel) model;
			gridItemModel.selectable = selectMode;
			gridItemModel.selected = false;
			gridItemModel.refreshBoundHolder();
		}
	}

	/**
	 * Applies the current selectMode to every grid model and redraws it, leaving selection as is.
	 */
	public void refreshModels() {
		for (CementModel<?> model : models) {
			MyPhotoGridItemModel gridItemModel = (MyPhotoGridItemModel) model;
			gridItemModel.selectable = selectMode;
			gridItemModel.refreshBoundHolder();
		}
	}
}
