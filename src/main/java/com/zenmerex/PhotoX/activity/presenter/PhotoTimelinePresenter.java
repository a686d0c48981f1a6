/*
 * Builds the photo timeline. Photo nodes are grouped by date, each group becomes a head model
 * followed by its image models, and the flat list is shown under a single timeline header.
 * refreshComments shows a loading state and asks SystemPhotoTracker for photos; the tracker
 * callback and the PhotosLoadedListener both feed onPhotosChanged. Its subscriber swaps items,
 * recomputes group indexes and total content height, refills the adapter and clears the selection.
 * Every head model shares the same selectedNodes set, and the album and scan listeners restart the
 * quick cluster scan when the album changes during a scan.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.business.router.bean.PhotoNode;
import com.business.router.eventdispatch.HomeTipsEvent;
import com.business.router.protocol.SysAlbumChangedEvent;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.ScreenUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoHeadModel;
import com.zenmerex.PhotoX.adaptermodel.CommentPhotoImgModel;
import com.zenmerex.PhotoX.adaptermodel.TimeLineHeadModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.CommentHeadView;
import com.zenmerex.PhotoX.callbacks.PageView;
import com.zenmerex.PhotoX.callbacks.PhotosLoadedListener;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;
import com.zenmerex.PhotoX.util.SystemPhotoTracker;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoTimelinePresenter implements CommentHeadView {
    private static final String TAG = "u";
    private ArrayList<CementModel<?>> items = new ArrayList<>();
    private SimpleCementAdapter adapter;
    public boolean hasHeader;
    private int headerHeight;
    private EmptyViewItemModel emptyModel;
    private HashSet<PhotoNode> selectedNodes = new HashSet<>();
    private HashSet<CementModel<?>> selectedModels = new HashSet<>();
    private PageView photoListView;
    private TimeLineHeadModel timelineHead;
    /**
     * Set when the album changes while a scan is still running; scanPhotoListener consumes it by
     * scheduling one more scan, which clears it.
     */
    private AtomicBoolean scanPending = new AtomicBoolean(false);


    SysAlbumChangedEvent sysAlbumListener = new SysAlbumChangedEvent() {
        @Override
        public void imgChangeNotify(List<String> change) {
            // A quick scan is started whenever scanCount is non-zero. If the scan has also not
            // stopped, the change is remembered so that another scan runs after the current one
            // finishes.
            ScanInfo info = new ScanInfo();
            if (info.scanCount() != 0) {
                ScanHandler scanner = HandlerFactory.fetchQuickSacnHandler();
                scanner.fetchController().start();
            }
            if (!info.isScannStop() && info.scanCount() != 0) {
                Log.e("Cluster_ConsumerTask123", "imgChangeNotify: " + info.isScannStop() + "  " + info.scanCount());
                scanPending.set(true);
            }
        }
    };


    ScanHandler.ScanPhotoListener scanPhotoListener = new ScanHandler.ScanPhotoListener() {
        @Override
        public void onProcessFinish(boolean avlid, boolean validStop) {
            // restart the quick scan once more if the album changed during the last scan
            if (!validStop && scanPending.get()) {
                // Posted with the listener's toString as its tag. The task starts the quick scan
                // one second later and clears the pending flag only when it runs, not when it is
                // posted.
                MainThreadTasks.postDelayed(scanPhotoListener.toString(), new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Cluster_ConsumerTask123", "run: start");
                        ScanHandler scanner = HandlerFactory.fetchQuickSacnHandler();
                        scanner.fetchController().start();
                        scanPending.set(false);
                    }
                }, 1000L);

            }
        }

        @Override
        public void onProcess(int max, int progress, Image coverImage, boolean isFinal) {

        }

        @Override
        public void startScan(boolean needNotify) {

        }

        @Override
        public void onCancel(boolean validStop) {

        }
    };


    private HomeTipsEvent homeTipsListener = new HomeTipsEvent() {
        @Override
        public void dismissTips() {
            if (photoListView != null) {
                photoListView.hideCaptureTip();
            }
        }
    };

    ScanHandler.ScanTxtPhotoListener scanTxtListener = new ScanHandler.ScanTxtPhotoListener() {
        @Override
        public void onScanFinish() {
            // Text flags are refreshed only while DownLoadImgsService has not reported a
            // successful download.
            if (!DownLoadImgsService.downloadSuccess) {
                PhotoUtils.refreshTextFlags();
            }
        }
    };

    /**
     * 照片资源已更新刷新界面
     */
    PhotosLoadedListener commentListener = new PhotosLoadedListener() {
        @Override
        public void onPhotosLoaded(List<PhotoNode> photoNodes) {
            // The incoming list is copied, so the pipeline works on its own list and not on the
            // sender's.
            List<PhotoNode> list = new ArrayList<>(photoNodes);
            onPhotosChanged(list);
        }
    };

    public PhotoTimelinePresenter(PageView listView) {
        this.photoListView = listView;
        initView();

    }


    private void initView() {
        adapter = new SimpleCementAdapter();
        emptyModel = new EmptyViewItemModel("暂无内容～");
        adapter.setEmptyViewModel(emptyModel);
        // All five listeners are tied to the host activity's lifecycle through ObserverFacade. The
        // tracker listener is set separately and passes on only the new list.
        ObserverFacade.registerWithLifecycle(photoListView.getHostActivity(), scanTxtListener, commentListener, homeTipsListener, sysAlbumListener, scanPhotoListener);
        SystemPhotoTracker.getInstance().setListener(new SystemPhotoTracker.PhotoChangeListener() {
            @Override
            public void onPhotosChanged(List<PhotoNode> before, List<PhotoNode> after) {
                PhotoTimelinePresenter.this.onPhotosChanged(after);
            }
        });
    }

    @Override
    public SimpleCementAdapter getCommentAdapter() {
        return adapter;
    }

    @Override
    public void refreshComments() {
        // Marks the empty model as loading and shows the current items while SystemPhotoTracker is
        // asked for photos; the result comes back through the tracker listener into
        // onPhotosChanged.
        emptyModel.setLoading(true);
        adapter.setModels(items);
        SystemPhotoTracker.getInstance().requestPhotos();
    }

    @SuppressLint("CheckResult")
    public void onPhotosChanged(List<PhotoNode> photoNodes) {
        Log.e(TAG, "changeData: " + photoNodes);
        Flowable.just(photoNodes)
                .map(new Function<List<PhotoNode>, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(List<PhotoNode> nodes) throws Exception {
                        // The new models are built here into a fresh list. accept swaps that list
                        // into items on the main thread before updateHeaderHeight and getHeadModel
                        // rely on it.
                        //分组
                        List<PhotoNode> mData = (List<PhotoNode>) new ArrayList<PhotoNode>(nodes).clone();
                        // Nodes are grouped by date with the flag false, and buildModels flattens
                        // the groups into head and image models.
                        ArrayList<PhotoGroup> group = PhotoUtils.groupByDateFiltered(mData, false);
                        return buildModels(group);
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {

                        items = cementModels;
                        updateHeadIndexes(cementModels);
                        updateHeaderHeight(true);
                        adapter.clearData();
                        emptyModel.setLoading(false);
                        adapter.notifyModelChanged(emptyModel);
                        // Adds a header only when the adapter has none, so repeated loads keep a
                        // single timeline header.
                        addTimelineHeader();
                        adapter.setModels(cementModels);
                        // Selection from the previous model list is dropped, and the view is told
                        // that no nodes are selected.
                        clearSelection();
                    }
                });


    }

    /**
     * Numbers head models 0, 1, 2 and so on in list order, skipping image models; for [H, I, I, H,
     * I] the two heads get 0 and 1. Each head then refreshes its counts.
     */
    private void updateHeadIndexes(ArrayList<CementModel<?>> models) {
        int index = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) models.get(i);
                headModel.headPosition = index;
                headModel.refreshCounts();
                index++;
            }
        }
    }

    @Override
    public boolean isCommentsEmpty() {
        return hasHeader;
    }

    @Override
    public CommentPhotoHeadModel getHeadModel(int position) {
        // Adapter positions include the header rows, so they are shifted by the header count. With
        // one header, position 3 maps to items index 2, and positions inside the headers return
        // null. An image model yields the head of its group, and an index past the end also
        // returns null.
        int index = position - adapter.getHeaders().size();
        if (index < 0) {
            return null;
        }
        if (items.size() > index && items.get(index) instanceof CommentPhotoHeadModel) {
            return (CommentPhotoHeadModel) items.get(index);
        } else if (items.size() > index && items.get(index) instanceof CommentPhotoImgModel) {
            CommentPhotoImgModel imgModel = (CommentPhotoImgModel) items.get(index);
            return imgModel.headModel;
        }
        return null;
    }

    private void addTimelineHeader() {
        if (adapter.getHeaders().size() == 0) {
            // hasHeader is read only when the header is created, so changing it later does not
            // affect an existing header.
            timelineHead = new TimeLineHeadModel(hasHeader, new TimeLineHeadModel.HeadCallback() {
            });
            adapter.addHeader(timelineHead);
        }
    }


    @Override
    public void onCommentAdded() {
        if (adapter != null) {
            adapter.checkEmptyView();
        }
    }




    /**
     * Each group contributes its head model followed by all of that head's image models, so a
     * group's images always sit directly after its head. Every head receives the same
     * selectedNodes set and the whole groups list.
     */
    private ArrayList<CementModel<?>> buildModels(List<PhotoGroup> groups) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            CommentPhotoHeadModel headModel = new CommentPhotoHeadModel(groups.get(i), i, selectedNodes, hasHeader, groups);
            headModel.setOnItemListener(new CommentPhotoHeadModel.SelectionListener() {
                @Override
                public void onSelectionChanged(int count) {
                    photoListView.setItemCount(count);
                }

                @Override
                public void onLimitReached(int maxItems) {
                }


                @Override
                public void onNodeSelected(boolean selected, PhotoNode node) {
                    // Both sets change together: one tracks the individual node, the other the
                    // head model, and showPage receives the node count.
                    if (selected) {
                        selectedNodes.add(node);
                        selectedModels.add(headModel);
                    } else {
                        selectedNodes.remove(node);
                        selectedModels.remove(headModel);
                    }
                    photoListView.showPage(selectedNodes.size());
                }
            });
            headModel.setOnModelsListener(new CommentPhotoHeadModel.ModelsProvider() {
                @Override
                public List<CementModel<?>> getModels() {
                    // Returns the items field at call time, which is the list from the latest
                    // completed load, not the list being built here.
                    return items;
                }
            });
            models.add(headModel);
            models.addAll(headModel.models);
        }
        return models;
    }

    @Override
    public void removeAt(int viewIndex) {
        // Resolves the head for an adapter position and calls selectAll with that group's current
        // selected flag; positions without a head change nothing.
        CommentPhotoHeadModel headModel = getHeadModel(viewIndex);
        if (headModel != null) {
            headModel.selectAll(headModel.group.selected);
        }
    }

    /**
     * Sums the content height: 98.5 dp, plus for each group a 50 dp head and its image rows. A row
     * is a quarter of the screen width less 6 dp, plus 2 dp. For example, on a 1080 px screen
     * where 6 dp is 18 px and 2 dp is 6 px, a row is 1062 / 4 = 265 plus 6, giving 271 px, and a
     * group of 9 nodes takes 3 rows, or 813 px. Head positions are renumbered along the way, as in
     * updateHeadIndexes.
     */
    private void updateHeaderHeight(boolean animate) {
        headerHeight = ScreenUtils.dpToPx(98.5f);
        int headIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommentPhotoHeadModel) {
                CommentPhotoHeadModel headModel = (CommentPhotoHeadModel) items.get(i);
                headModel.headPosition = headIndex;
                headModel.refreshCounts();
                headerHeight += ScreenUtils.dpToPx(50.0f);
                // one row of four images per started group of four nodes
                headerHeight += ((ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(6.0f)) / 4 + ScreenUtils.dpToPx(2.0f)) * (headModel.group.nodes.size() / 4 + (headModel.group.nodes.size() % 4 == 0 ? 0 : 1));
                headIndex++;
            }
        }
        photoListView.setPageSelected(headerHeight, animate);
    }

    /**
     * 清空已选
     */
    private void clearSelection() {
        selectedNodes.clear();
        selectedModels.clear();
        photoListView.showPage(selectedNodes.size());
    }
}
