/*
 * Shows a grid of photos or face crops and sends the tapped image's path to FaceAuthManager; the
 * host activity finishes when that check confirms or completes. The MY_PHOTO_TAB_KEY argument
 * picks the mode. In my-photo mode the grid shows the faces of the user's own cluster from
 * ClusterDB and listens, through ObserverFacade, for cluster changes, scan progress and empty-view
 * scan starts. Otherwise it lists device photos from PhotoUtils. Each load runs its query in a
 * Flowable map step under SchedulerTransformers.applySchedulers, then the consumer replaces the
 * adapter's data. A scanning banner with a rotating icon appears while ScanInfo reports a scan.
 */
package com.zenmerex.PhotoX.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.fragment.BaseBindFragment;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.StringUtils;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.FaceNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.support.ClusterUtils;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.adaptermodel.ChangeHeaderEmptyModel;
import com.zenmerex.PhotoX.adaptermodel.FaceNodeitemModel;
import com.zenmerex.PhotoX.databinding.ScanningBinding;
import com.zenmerex.PhotoX.globalbusiness.FaceAuthManager;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

public class ChangeHeaderNewListFragment extends BaseBindFragment<ScanningBinding> implements FaceAuthManager.FaceAuthHost {

    /**
     * Argument keys read back in readArguments.
     */
    public static String MY_PHOTO_TAB_KEY = "tab_is_my_photo_key";
    public static String COLUMNS_KEY = "columns_key";
    private static int DEFAULT_COLUMNS = 4;

    private boolean isMyPhoto;
    private SimpleCementAdapter adapter;
    private String tag = ChangeHeaderNewListFragment.class.getSimpleName();

    private Animation rotateAnimation = null;

    private ChangeHeaderEmptyModel emptyModel = new ChangeHeaderEmptyModel();
    /**
     * Latest model list; both loaders overwrite it inside their map step.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();

    /**
     * Grid span count, taken from the arguments; every item model is built with it.
     */
    private int columns = DEFAULT_COLUMNS;

    public static ChangeHeaderNewListFragment newInstance() {
        return newInstanceWithColumns(DEFAULT_COLUMNS);
    }

    /**
     * Always stores MY_PHOTO_TAB_KEY as false, so fragments built here use device-photo mode.
     */
    public static ChangeHeaderNewListFragment newInstanceWithColumns(int columns) {
        ChangeHeaderNewListFragment fragment = new ChangeHeaderNewListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MY_PHOTO_TAB_KEY, false);
        bundle.putInt(COLUMNS_KEY, columns);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs first so isMyPhoto and columns are already set when super.onViewCreated proceeds.
        readArguments(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            isMyPhoto = getArguments().getBoolean(MY_PHOTO_TAB_KEY);
            columns = getArguments().getInt(COLUMNS_KEY, DEFAULT_COLUMNS);
            // Zero is rejected because the grid needs at least one span. A missing argument falls
            // back to 4 instead.
            if (columns == 0) {
                throw new RuntimeException("mColumns not 0");
            }
        }
    }

    @Override
    public void initData() {
        // Listeners are registered only in my-photo mode, matching the unregister in onDestroy.
        if (isMyPhoto) {
            ObserverFacade.registerAll(clusterChangeListener, scanPhotoListener, emptyModelListener);
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // Creates the adapter, which the loaders and refreshEmptyState then use without a null
        // check.
        setupRecyclerView();
        refreshScanState();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        if (isMyPhoto) {
            // The empty view is set first; loadClusterFaces replaces it if it finds any faces.
            refreshEmptyState();
            loadClusterFaces();

        } else {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        showLoadingOverlay();
        // The emitted value is ignored; the map step exists to run the photo listing under the
        // applied schedulers.
        Flowable.just("")
                .map(new Function() {
                    @Override
                    public Object apply(Object s) throws Exception {
                        List<PhotoNode> photoNodes = PhotoUtils.listPhotos();
                        items = photoNodesToItems(photoNodes);
                        return items;
                    }
                })
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object cementModels) throws Exception {
                        hideLoadingOverlay();
                        // Uses the items field rather than the emitted value; map set both to the
                        // same list.
                        adapter.updateDataList(items);
                    }
                });
    }


    private void loadClusterFaces() {
        // With no self cluster node there is nothing to load, so only the empty state is applied.
        if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null) {
            Flowable.just("" + HandlerFactory.fetchClusterHandler().getSelfClusterNode().getUuid())
                    .map(new Function() {
                        @Override
                        public Object apply(Object uuid) throws Exception {
                            ClusterDB clusterDB = ClusterDB.queryByUUID((String) uuid);
                            if (clusterDB != null) {
                                ArrayList<FaceNode> faceNodes = ClusterUtils.getFaces(clusterDB.parse());
                                items = faceNodesToItems(faceNodes);
                            } else {
                                // An unknown UUID yields an empty list, which the consumer turns
                                // into the empty state.
                                items = new ArrayList<>();
                            }
                            return items;
                        }
                    })
                    .compose(SchedulerTransformers.applySchedulers())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object result) throws Exception {
                            ArrayList<CementModel<?>> textAndImgModels = (ArrayList<CementModel<?>>) result;
                            // A non-empty result replaces the data; an empty one goes to
                            // refreshEmptyState, which acts only when no scan is running.
                            if (textAndImgModels.size() > 0) {
                                adapter.updateDataList(textAndImgModels);
                            } else {
                                refreshEmptyState();
                            }
                        }

                    });

        } else {
            refreshEmptyState();
        }
    }

    private void refreshEmptyState() {
        // A fresh ScanInfo is built per check. While a scan runs, the current data and empty view
        // are left untouched.
        ScanInfo scanInfo = new ScanInfo();
        if (!scanInfo.isScanning()) {
            adapter.setEmptyViewModel(emptyModel);
            adapter.clearData();
        }
    }

    private void refreshScanState() {

        // Posted to the main thread because the scan listeners also call this.
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                // Outside my-photo mode the banner is always hidden.
                if (isMyPhoto) {
                    boolean isScanning = new ScanInfo().isScanning();
                    binding.scanningContainer.setVisibility(isScanning ? View.VISIBLE : View.GONE);
                    if (isScanning) {
                        binding.scanHintText.setText("\u76f8\u518c\u6b63\u5728\u6574\u7406\u4e2d\u2026");
                        // The rotate animation is restarted each time a scan is found in progress.
                        binding.scanAnimView.startAnimation(getRotateAnimation());
                    }

                } else {
                    binding.scanningContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Loaded on first use and reused afterwards.
     */
    private Animation getRotateAnimation() {
        if (null == rotateAnimation) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
        }
        return rotateAnimation;
    }

    private void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);

        binding.recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SimpleCementAdapter();
        // Adds 2 dp spacing between the grid's columns.
        binding.recyclerView.addItemDecoration(new SpaceItemDecoration(columns, ScreenUtils.dpToPx(2.0F)));
        // Empty-model cells span all columns so the empty view fills its row; every other item
        // takes one cell. With 4 columns, the empty view gets span 4.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == CementModel.hashInt(R.layout.item_ch_empty_model)) {
                    return columns;
                }
                return 1;
            }
        });
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> item) {
                // Taps on the empty view are ignored. Face items pass the face path, and photo
                // items, whose faceNode is null, pass the photo's local path.
                if (holder.getItemViewType() != CementModel.hashInt(R.layout.item_ch_empty_model)) {
                    if (item instanceof FaceNodeitemModel) {
                        FaceNodeitemModel faceItem = (FaceNodeitemModel) item;
                        FaceAuthManager.getInstance().startCropCheck(ChangeHeaderNewListFragment.this,
                                faceItem.faceNode == null ? faceItem.photoNode.localPath : faceItem.faceNode.getPath());
                    }
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);


    }

    private ArrayList<CementModel<?>> faceNodesToItems(ArrayList<FaceNode> faceNodes) {
        ArrayList<CementModel<?>> items = new ArrayList<CementModel<?>>();
        for (FaceNode node : faceNodes) {
            items.add(new FaceNodeitemModel(node, columns));
        }
        return items;
    }

    /**
     * Photo nodes are wrapped in the same FaceNodeitemModel as faces, so the click handler and
     * span lookup treat both modes alike.
     */
    private ArrayList<CementModel<?>> photoNodesToItems(List<PhotoNode> photoNodes) {
        ArrayList<CementModel<?>> items = new ArrayList<CementModel<?>>();
        for (PhotoNode node : photoNodes) {
            items.add(new FaceNodeitemModel(node, columns));
        }
        return items;
    }

    /**
     * Reloads faces only when the changed cluster's id matches the self node's positive cluster
     * id, compared as strings ignoring case. The reload is posted to the main thread; any other
     * change is ignored.
     */
    private ClusterHandler.ClusterChangeListener clusterChangeListener = new ClusterHandler.ClusterChangeListener() {
        @Override
        public void clusterChange(List<ClusterDB> list, ClusterDB changeMode) {
            MDLog.i(tag, "clusterChange listener,changeMode:" + (changeMode != null ? changeMode.cluster_id : null));
            if (HandlerFactory.fetchClusterHandler().getSelfClusterNode() != null
                    && HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId() > 0
                    && changeMode != null && !StringUtils.isEmpty((CharSequence) changeMode.cluster_id)
                    && changeMode.cluster_id.equalsIgnoreCase("" + HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId())) {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        MDLog.i(tag, "clusterChange listener, getSelfData();changeMode:" + changeMode.cluster_id);
                        loadClusterFaces();
                    }
                });
            }
        }
    };

    /**
     * Scan start and scan finish both refresh the banner; cancel and per-image progress are not
     * handled.
     */
    ScanHandler.ScanPhotoListener scanPhotoListener = new ScanHandler.ScanPhotoListener() {
        @Override
        public void startScan(boolean isStart) {
            MDLog.i(tag, "ScanPhotoListener startScan:" + isStart);
            refreshScanState();
        }

        @Override
        public void onCancel(boolean isCancel) {

        }

        @Override
        public void onProcess(int current, int total, Image image, boolean isLast) {

        }

        @Override
        public void onProcessFinish(boolean isSuccess, boolean isScanCompleted) {
            MDLog.i(tag, "ScanPhotoListener onProcessFinish:" + isScanCompleted);
            refreshScanState();
        }
    };

    /**
     * Redraws the empty view on the main thread when a scan starts, skipping it if the adapter
     * does not exist yet.
     */
    ChangeHeaderEmptyModel.ScanStartListener emptyModelListener = new ChangeHeaderEmptyModel.ScanStartListener() {
        @Override
        public void onScanStart() {
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.refreshEmptyView(emptyModel);
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isMyPhoto) {
            // Mirrors the registration in initData, which also happens only in my-photo mode.
            ObserverFacade.unregisterAll(clusterChangeListener, scanPhotoListener, emptyModelListener);
        }

    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onConfirm() {
        // Finishes the host unless it is already finishing; onComplete below does the same.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onComplete() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCancel3() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_ch_new_list;
    }
}
