/*
 * Shows the device's photos as a date-grouped list with a multi-select edit mode, and keeps that
 * selection so it can be uploaded or deleted. start clears the adapter, subscribes to scan-finish
 * events and loads photos on a worker thread, turning each PhotoGroup into a header model followed
 * by its image models. Header callbacks fill selectedPhotos and selectedModels, which
 * resetSelection, getSelectedUploads and deleteSelected then read, and the listener is told the
 * selected count after each change. release unregisters the scan listener and disposes pending
 * loads.
 */
package com.zenmerex.PhotoX.activity.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanPrivacyDetailAc;
import com.zenmerex.PhotoX.adaptermodel.AlbumNoScanningEmptyModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.PageChangeListener;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.component.util.ActivityStarter;
import com.component.util.AppUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Implements ScanCallback so the no-scanning empty view can hand the scan request back through
 * onScanRequested.
 */
public class AlbumPresenter2 implements AlbumNoScanningEmptyModel.ScanCallback {
    private SimpleCementAdapter adapter;
    /**
     * The flat list last given to the adapter, with each header directly followed by its image
     * models; header models read it through ModelsProvider.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();
    /**
     * Raw nodes from the latest load, assigned on the worker thread; deleteSelected with exceptPkg
     * true removes deleted nodes from it.
     */
    private List<PhotoNode> photoNodes;
    private PageChangeListener listener;
    private EmptyViewItemModel emptyModel;
    private AlbumNoScanningEmptyModel noScanningModel;

    /**
     * Copied into each header when models are built, and into selectMode by resetSelection and
     * refreshModels; changing it alone does not update existing headers.
     */
    public boolean editMode;

    /**
     * Passed into every header model, so the headers and this presenter work on the same set.
     */
    private HashSet<PhotoNode> selectedPhotos = new HashSet<>();
    /**
     * Holds each header that has at least one selected node; deleteSelected casts every entry to
     * CommentPhotoHeadModel, which holds because only onNodeSelected adds to it.
     */
    private HashSet<CementModel<?>> selectedModels = new HashSet<>();

    public AlbumPresenter2(PageChangeListener listener) {
        this.listener = listener;
        initAdapter();
    }

    private void initAdapter() {
        adapter = new SimpleCementAdapter();
        initEmptyView();
    }

    /**
     * If the stored flag shows a scan was started before, a loading empty view is used; otherwise
     * the no-scanning model, whose action calls onScanRequested. Called again from
     * onScanRequested, which replaces the previous empty view.
     */
    private void initEmptyView() {
        if (PreferenceHelper.getInstance().getBoolean("key_click_start_scan", false)) {
            emptyModel = new EmptyViewItemModel();
            emptyModel.setDescription("暂无内容～");
            emptyModel.setIconRes(R.drawable.icon_empty);
            adapter.setEmptyViewModel(emptyModel);
            emptyModel.setLoading(true);
        } else {
            noScanningModel = new AlbumNoScanningEmptyModel(this, AlbumNoScanningEmptyModel.EmptyType.txt);
            adapter.setEmptyViewModel(noScanningModel);
        }
    }

    public SimpleCementAdapter getAdapter() {
        return adapter;
    }

    public void start() {
        // Stale rows are cleared before the reload, and the listener is registered first so a scan
        // that ends during the load still triggers another load.
        adapter.clearData();
        ObserverFacade.register(scanListener);
        loadPhotos();
    }

    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private void loadPhotos() {
        // The emitted 1 is ignored; it only lets the map run on the scheduler from
        // applySchedulers. The disposable goes into disposables so release cancels it.
        disposables.add(Flowable.just(1).map(new Function<Integer, ArrayList<CementModel<?>>>() {
            @Override
            public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {
                // A new list is built here and assigned to the field on the main thread. If
                // getPhotoList returns null, an empty list is delivered and the adapter falls
                // back to its empty view.
                ArrayList<CementModel<?>> result = new ArrayList<>();
                photoNodes = PhotoUtils.getPhotoList(AppUtils.getAppContext());
                if (photoNodes != null) {
                    ArrayList<PhotoGroup> groups = PhotoUtils.groupByDateFiltered(photoNodes, true);
                    result = buildModels(groups);
                }
                return result;
            }
        }).compose(SchedulerTransformers.applySchedulers()).subscribe(new Consumer<ArrayList<CementModel<?>>>() {
            @Override
            public void accept(ArrayList<CementModel<?>> models) throws Exception {
                // emptyModel is null when the no-scanning view is in use, so only the loading view
                // has its spinner turned off.
                if (emptyModel != null) {
                    emptyModel.setLoading(false);
                    adapter.notifyModelChanged(emptyModel);
                }
                // The field is replaced on the delivery thread, so ModelsProvider calls from
                // headers return the same list the adapter holds.
                AlbumPresenter2.this.models = models;
                adapter.updateDataList(models);
            }
        }));
    }

    /**
     * Reloads when a scan ends, but ignores the event while DownLoadImgsService.downloadSuccess is
     * set.
     */
    ScanHandler.ScanTxtPhotoListener scanListener = new ScanHandler.ScanTxtPhotoListener() {
        @Override
        public void onScanFinish() {
            if (DownLoadImgsService.downloadSuccess) {
                return;
            }
            loadPhotos();
        }
    };

    /**
     * Each header gets its index as position plus the full group list, and its own models are
     * appended right after it, so a group of 3 photos adds 4 entries.
     */
    private ArrayList<CementModel<?>> buildModels(List<PhotoGroup> groups) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            CommentPhotoHeadModel headModel = new CommentPhotoHeadModel(groups.get(i),
                    i, selectedPhotos, editMode, groups);
            headModel.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
                @Override
                public void onLimitReached(int limit) {
                }

                @Override
                public void onSelectionChanged(int selected) {
                    listener.onPageScrolled(selected);
                }

                @Override
                public void onNodeSelected(boolean selected, PhotoNode node) {
                    // Sets ignore duplicates, so selecting the same node twice leaves the count
                    // unchanged.
                    if (selected) {
                        selectedPhotos.add(node);
                        selectedModels.add(headModel);
                    } else {
                        selectedPhotos.remove(node);
                        // A header stays in selectedModels while any other node of its group is
                        // still selected; with A and B selected, deselecting A keeps the header.
                        if (Collections.disjoint(selectedPhotos, headModel.group.nodes)) {
                            selectedModels.remove(headModel);
                        }
                    }
                    // Reports the total across all groups, not the count for this group.
                    listener.onPageChanged(selectedPhotos.size());
                }
            });

            headModel.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
                @Override
                public List<CementModel<?>> getModels() {
                    return AlbumPresenter2.this.models;
                }
            });
            models.add(headModel);
            models.addAll(headModel.models);
        }
        return models;
    }

    /**
     * Node flags are cleared while the set still refers to the nodes; afterwards every header
     * drops its group flag, takes the current editMode and redraws.
     */
    public void resetSelection() {
        for (PhotoNode node : selectedPhotos) {
            node.isSelected = false;
        }
        selectedPhotos.clear();
        selectedModels.clear();
        for (CementModel<?> model : models) {
            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.group.selected = false;
                headModel.selectMode = editMode;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * Pushes the current editMode into every header without touching the selection.
     */
    public void refreshModels() {
        for (CementModel<?> model : models) {
            if (model instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
                headModel.selectMode = editMode;
                headModel.refreshHeader();
            }
        }
    }

    /**
     * The result's order follows the HashSet's iteration, not the order in which photos were
     * selected.
     */
    public LinkedHashSet<UploadPhotoBean> getSelectedUploads() {
        LinkedHashSet<UploadPhotoBean> photos = new LinkedHashSet<>();
        for (PhotoNode node : selectedPhotos) {
            photos.add(node.transformUploadBean());
        }
        return photos;
    }

    /**
     * Applies the header's group.selected flag to every node of that group through selectAll.
     */
    public void refreshItem(int position) {
        CommentPhotoHeadModel headModel = findHeadModel(position);
        if (headModel != null) {
            headModel.selectAll(headModel.group.selected);
        }
    }

    public CommentPhotoHeadModel findHeadModel(int position) {
        // Adapter positions count the adapter's own headers, so subtracting them gives the index
        // into models; with one adapter header, position 5 maps to index 4. An image row resolves
        // to its header, and positions before or past the list give null.
        int actualPosition = position - adapter.getHeaders().size();
        if (actualPosition < 0) {
            return null;
        }
        if (models.size() > actualPosition && models.get(actualPosition) instanceof CommentPhotoHeadModel) {
            return (CommentPhotoHeadModel) models.get(actualPosition);
        }
        if (models.size() > actualPosition && models.get(actualPosition) instanceof CommentPhotoImgModel) {
            CommentPhotoImgModel imgModel = (CommentPhotoImgModel) models.get(actualPosition);
            return imgModel.headModel;
        }
        return null;
    }

    /**
     * A fully selected group loses its header and all its image models; otherwise only the
     * selected image models and nodes go. Afterwards the selection is cleared, a count of 0 is
     * reported and the remaining headers are renumbered.
     */
    public void deleteSelected(boolean exceptPkg) {
        for (CementModel<?> model : selectedModels) {
            CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) model;
            if (headModel.group.selected) {
                models.remove(headModel);
                models.removeAll(headModel.models);
                adapter.removeModel(headModel);
                for (CementModel<?> m : headModel.models) {
                    adapter.removeModel(m);
                }
            } else {
                // Removing through the iterator keeps the header's own models list in step, so its
                // later counts leave out the deleted items.
                Iterator<CommentPhotoImgModel> iterator = (Iterator) headModel.models.iterator();
                while (iterator.hasNext()) {
                    CommentPhotoImgModel photoModel = iterator.next();
                    if (photoModel.photoNode.isSelected) {
                        models.remove(photoModel);
                        adapter.removeModel(photoModel);
                        iterator.remove();
                    }
                }
                // This pruning depends on isSelected still being true; the flags are cleared only
                // after both loops have run.
                Iterator<PhotoNode> nIterator = headModel.group.nodes.iterator();
                while (nIterator.hasNext()) {
                    PhotoNode node = nIterator.next();
                    if (node.isSelected) {
                        nIterator.remove();
                    }
                }
            }
        }
        // With exceptPkg false the flags are cleared and the nodes go to setPhotosTextAndNotify
        // with false; with true they are only removed from photoNodes.
        if (!exceptPkg) {
            for (PhotoNode node : selectedPhotos) {
                node.isSelected = false;
            }
            PhotoUtils.setPhotosTextAndNotify(selectedPhotos, false);
        } else {
            if (photoNodes != null) {
                photoNodes.removeAll(selectedPhotos);
            }
        }
        selectedPhotos.clear();
        selectedModels.clear();
        notifySelectionCount();
        // renumber the remaining group headers
        int headPosition = 0;
        // headPosition counts headers only, so after the second of three groups is deleted, the
        // third header gets 1.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) models.get(i);
                headModel.headPosition = headPosition;
                headModel.refreshCounts();
                headPosition++;
            }
        }

        // A non-empty list relies on the removeModel calls above; an empty one is pushed so the
        // adapter falls back to its empty view.
        if (models.isEmpty()) {
            adapter.updateDataList(models);
        }
    }

    public void release() {
        ObserverFacade.unregister(scanListener);
        disposables.dispose();
    }

    private void notifySelectionCount() {
        listener.onPageChanged(selectedPhotos.size());
    }

    @Override
    public void onScanRequested() {
        // The scan screen is opened, the empty view is rebuilt because the stored flag may now be
        // set, and the list is reloaded.
        ActivityStarter.startActivity(ScanPrivacyDetailAc.newIntent());
        initEmptyView();
        start();
    }
}
