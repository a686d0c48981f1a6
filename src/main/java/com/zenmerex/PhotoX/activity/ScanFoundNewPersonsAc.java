/*
 * Shows the list of person clusters found by a photo scan. initData reads the scan state from
 * ScanInfo and the launch extra, then refreshList picks one of two loads. loadNodesFromDb runs in
 * test mode or while the scan is unfinished, and loadNewPersons runs once the scan is finished.
 * Each load builds ScanNewPersonsModel items from ClusterDB, leaving out the device's own cluster,
 * inside a Flowable composed with SchedulerTransformers. Each successful result replaces the
 * shared models field and the adapter data. A text-change observer reads that same field to clear
 * the recommend flag of one cluster, and person clicks open the photo or detail screens.
 */
package com.zenmerex.PhotoX.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.business.chat.helper.MessageFetcher;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.ActivityStarter;
import com.component.util.AppUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.table.ClusterDB;
import com.talvetra.www.cluster.table.ClusterRecordDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.ScanNewPersonsModel;
import com.zenmerex.PhotoX.adaptermodel.TxtItemModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.callbacks.TextChangeListener;
import com.zenmerex.PhotoX.databinding.ScanResultBinding;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Function：扫描完成页面，显示是否有新的嫌疑人
 */

public class ScanFoundNewPersonsAc extends BaseBindActivity<ScanResultBinding> implements View.OnClickListener, ScanNewPersonsModel.ScanNewPersonsClickListener {
    private static final String TAG = "ScanFoundNewPersonsAc";

    /**
     * Created lazily by getAdapter together with emptyModel, so emptyModel stays null until
     * getAdapter first runs.
     */
    private SimpleCementAdapter adapter;
    private EmptyViewItemModel emptyModel;
    /**
     * Starts true and is overwritten in readScanInfo only when an intent exists; true means both
     * the quick scan and the low scan report finished.
     */
    private boolean scanFinished = true;

    /**
     * Launches the normal flow, with the test-intimacy flag false.
     */
    public static Intent newIntent() {
        return newIntent(false);
    }

    public static Intent newIntent(boolean testIntimacyType) {
        Intent intent = new Intent(UiUtils.getContext(), ScanFoundNewPersonsAc.class);
        // Read back by readScanInfo under the same key; true makes refreshList skip the message
        // fetch and load every node with the status view hidden.
        intent.putExtra("key_test_intimacy_type", testIntimacyType);
        return intent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // readScanInfo must run before updateProgressVisibility and refreshList, because both read
        // scanFinished and testIntimacyType. setupRecyclerView must run before refreshList, so
        // that getAdapter has already created emptyModel when the loading state is set.
        initStatusBar();
        readScanInfo();
        bindListeners();
        initPlaceholder();
        updateProgressVisibility();
        setupRecyclerView();
        refreshList();

        // The observer is tied to this activity's lifecycle. Text such as "42" matches the model
        // whose cluster id is 42. The first match gets isRecommend set to 0 and only that model is
        // redrawn. Before any load succeeds, models is empty and nothing happens.
        ObserverFacade.registerWithLifecycle(ScanFoundNewPersonsAc.this, new TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                for (CementModel model : models) {
                    if (!(model instanceof ScanNewPersonsModel)) {
                        continue;
                    }
                    ScanNewPersonsModel newPersonsModel = (ScanNewPersonsModel) model;
                    if (TextUtils.equals("" + newPersonsModel.getNode().getClusterId(), text)) {
                        newPersonsModel.getNode().isRecommend = 0;
                        getAdapter().notifyModelChanged(newPersonsModel);
                        break;
                    }
                }
            }
        });
    }

    private void readScanInfo() {
        if (getIntent() == null) return;
        ScanInfo scanInfo = new ScanInfo();
        int scanCount = scanInfo.scanCount();
        boolean isPause = scanInfo.isPause();
        MDLog.i(TAG, "scan info ,scan count:" + scanCount + "||isPause:" + isPause);
        // Both scan phases must be finished; if either is not, the list comes from loadNodesFromDb
        // and the progress container stays visible.
        scanFinished =  scanInfo.isQuickScanFinish() && scanInfo.isLowScanFinish();
        testIntimacyType = getIntent().getBooleanExtra("key_test_intimacy_type",false);
    }

    private void updateProgressVisibility() {
        // The progress container is shown only while the scan is unfinished.
        if (!scanFinished) {
            //数据未准备好的显示
            binding.rlSaveTimeContainer.setVisibility(View.VISIBLE);
        } else {
            binding.rlSaveTimeContainer.setVisibility(View.GONE);
        }
    }

    @SuppressLint("CheckResult")
    private void refreshList() {
        // The empty view is switched to its loading look before either load starts; each success
        // handler switches it back.
        if (emptyModel != null) {
            emptyModel.setLoading(true);
            getAdapter().checkEmptyView();
        }

        // Test mode returns early, so initChatHelper is not called and hideStatus is passed as
        // true.
        if (testIntimacyType) {
            loadNodesFromDb(testIntimacyType);
            return;
        }
        initChatHelper();
        // An unfinished scan lists all known nodes with the status view visible; a finished scan
        // lists the new-person view instead.
        if (!scanFinished) {
            loadNodesFromDb(testIntimacyType);
        } else {
            loadNewPersons();
        }
    }

    private void initChatHelper() {
        MessageFetcher fetcher = new MessageFetcher();
        fetcher.fetchSystemMessages();
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending loads from delivering results to views of a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Set only in readScanInfo, from the launch intent extra.
     */
    private boolean testIntimacyType;

    /**
     * Holds the subscriptions of both loaders so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Replaced as a whole by each successful load, never edited in place; the text listener
     * iterates whatever list is current.
     */
    private List<CementModel<?>> models = new ArrayList<>();

    /**
     * 加载新的嫌疑人
     */
    private void loadNewPersons() {
        // The title is posted to the main thread because loading continues through an RxJava
        // chain.
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                binding.tvTitle.setText("新照片智能分享");
            }
        });

        // Flowable.just("") only triggers a single run of the map; the string itself is ignored.
        disposables.add(Flowable.just("").map(new Function<String, List<CementModel<?>>>() {
            @Override
            public List<CementModel<?>> apply(String s) throws Exception {
                List<ClusterNode> allNodes = ClusterDB.queryAllClusterNode();
                ArrayList<ClusterNode> usefulNodes = new ArrayList<>();
                // A fresh list is built for every load, and this same list is what the adapter
                // receives.
                List<CementModel<?>> models = new ArrayList<>();
                int count = allNodes.size();
                for (int i = 0; i < count; i++) {
                    ClusterNode node = allNodes.get(i);
                    if (node == null) {
                        continue;
                    }
                    // The self cluster id is looked up again for each node. It falls back to 0
                    // when there is no handler or no self node, so in that case nodes with id 0
                    // are dropped. For example, with self cluster 7, node 7 is excluded.
                    int clusterId = HandlerFactory.fetchClusterHandler() == null
                            || HandlerFactory.fetchClusterHandler().getSelfClusterNode() == null
                            ? 0
                            :
                            HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId();
                    //需要整理掉自己
                    if (node.getClusterId() != clusterId) {
                        usefulNodes.add(node);
                    }
                }

                // The scan records are matched against the remaining nodes to bring forward their
                // times and mark them.
                List<ClusterRecordDB> records = ClusterRecordDB.query();

                if (!CollectionsUtil.isEmpty(records)) {
                    for (ClusterNode node : usefulNodes) {
                        // Nodes with a negative id skip matching and keep their time and display
                        // type.
                        if (node == null || node.getClusterId() < 0) {
                            continue;
                        }
                        //在记录中查找是否有此cluster,并修改其扫描时间
                        Iterator<ClusterRecordDB> iterator = records.iterator();
                        while (iterator.hasNext()) {
                            ClusterRecordDB dbRecord = iterator.next();
                            if (dbRecord == null) {
                                iterator.remove();
                                continue;
                            }
                            if (dbRecord.clusterId.equals("" + node.getClusterId())) {
                                MDLog.i(TAG, "update cluster lastModify Time ,clusterId :" + node.getClusterId()
                                        + "||clusterNode time:" + node.lastModifyTime + "||record scanTime:" + dbRecord.scanTime);
                                if (node.lastModifyTime < dbRecord.scanTime) {
                                    node.lastModifyTime = dbRecord.scanTime;
                                }
                                // A node with a matching record gets display type 1; nodes
                                // without one keep their current type.
                                node.displayType = 1;
                                iterator.remove();
                            }
                        }
                    }
                }

                //聚类按最后修改时间降序排列
                Collections.sort(usefulNodes, new Comparator<ClusterNode>() {
                    @Override
                    public int compare(ClusterNode node1, ClusterNode node2) {
                        if (node1.lastModifyTime > node2.lastModifyTime) {
                            return -1;
                        } else if (node1.lastModifyTime < node2.lastModifyTime) {
                            return 1;
                        }
                        return 0;
                    }
                });

                // One row is added per remaining node, in sorted order.
                for (ClusterNode node : usefulNodes) {
                    ScanNewPersonsModel model = new ScanNewPersonsModel(ScanFoundNewPersonsAc.this, node);
                    models.add(model);
                }

                // A photo-count header goes at index 0 only when the grouped photo list is
                // non-empty. The count is the sum of each group's nodes, skipping null groups, so
                // groups of 3 and 5 give 8.
                ArrayList<PhotoGroup> data = PhotoUtils.groupByDateFiltered(PhotoUtils.getPhotoList(AppUtils.getAppContext()), true);
                if (!CollectionsUtil.isEmpty(data)) {
                    int photoCount = 0;
                    for (PhotoGroup photoGroup : data) {
                        if (photoGroup == null || photoGroup.nodes == null) {
                            continue;
                        }
                        photoCount += photoGroup.nodes.size();
                    }

                    TxtItemModel.TxtItemInfo itemInfo = new TxtItemModel.TxtItemInfo();
                    itemInfo.photoCount = photoCount;
                    TxtItemModel txtItemModel = new TxtItemModel(itemInfo);
                    models.add(0, txtItemModel);
                }

                return models;
            }
        }).compose(SchedulerTransformers.<List<CementModel<?>>>applySchedulers())
                .subscribe(new Consumer<List<CementModel<?>>>() {
                    @Override
                    public void accept(List<CementModel<?>> models) throws Exception {
                        if (emptyModel != null) {
                            emptyModel.setLoading(false);
                        }
                        // The returned list is stored so the text listener works on the rows now
                        // shown.
                        ScanFoundNewPersonsAc.this.models = models;
                        getAdapter().updateDataList(models);
                        // The empty model is notified separately so its loading state is redrawn.
                        getAdapter().notifyModelChanged(emptyModel);
                        MDLog.e(TAG, " fill new founded list data,list's size :" + models.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the list is cleared; the cast picks the Collection overload
                        // of updateDataList for a null argument.
                        getAdapter().updateDataList((Collection) null);
                        if (emptyModel != null) {
                            emptyModel.setLoading(false);
                        }
                        getAdapter().notifyModelChanged(emptyModel);
                        MDLog.e(TAG, "get new founded data failed: " + (throwable == null || throwable.getMessage() == null ? "null" : throwable.getMessage()));
                    }
                }));
    }


    /**
     * hideStatus is true only in test mode and decides whether scanStatusView is shown.
     */
    private void loadNodesFromDb(final boolean hideStatus) {
        disposables.add(Flowable.just("").map(new Function<String, List<CementModel<?>>>() {
            @Override
            public List<CementModel<?>> apply(String o) throws Exception {
                List<CementModel<?>> models = new ArrayList<>();
                List<ClusterNode> allNodes = ClusterDB.queryAllClusterNode();
                // Sorted by ClusterNode's own natural ordering; there is no record matching or
                // header row in this path.
                Collections.sort(allNodes);
                for (ClusterNode node : allNodes) {
                    if (node == null) {
                        continue;
                    }
                    int clusterId = HandlerFactory.fetchClusterHandler() == null
                            || HandlerFactory.fetchClusterHandler().getSelfClusterNode() == null
                            ? 0
                            :
                            HandlerFactory.fetchClusterHandler().getSelfClusterNode().getClusterId();
                    //需要整理掉自己
                    if (node.getClusterId() != clusterId) {
                        // Every non-self node in this path gets display type 3, whatever type it
                        // had before.
                        node.displayType = 3;
                        ScanNewPersonsModel model = new ScanNewPersonsModel(ScanFoundNewPersonsAc.this, node);
                        models.add(model);
                    }
                }
                return models;
            }
        }).compose(SchedulerTransformers.<List<CementModel<?>>>applySchedulers())
                .subscribe(new Consumer<List<CementModel<?>>>() {
                    @Override
                    public void accept(List<CementModel<?>> models) throws Exception {
                        if (emptyModel != null) {
                            emptyModel.setLoading(false);
                        }
                        // The title count equals the number of rows, since this list has no
                        // header; four non-self nodes give a count of 4.
                        binding.tvTitle.setText("已发现" + models.size() + "人");
                        if (hideStatus) {
                            binding.scanStatusView.setVisibility(View.GONE);
                        } else {
                            binding.scanStatusView.setVisibility(View.VISIBLE);
                        }
                        ScanFoundNewPersonsAc.this.models = models;
                        getAdapter().updateDataList(models);
                        getAdapter().notifyModelChanged(emptyModel);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure is only logged, leaving the list and the empty view as they
                        // were.
                        MDLog.e(TAG, "query data from db failed,error :" + (throwable == null || throwable.getMessage() == null ? "null" : throwable.getMessage()));
                    }
                }));
    }

    private void setupRecyclerView() {
        binding.rvNewPersons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvNewPersons.setAdapter(getAdapter());
    }

    private SimpleCementAdapter getAdapter() {
        if (adapter == null) {
            // The empty model is attached at creation, so the adapter shows it whenever the data
            // list is empty.
            adapter = new SimpleCementAdapter();
            emptyModel = new EmptyViewItemModel("暂无内容");
            adapter.setEmptyViewModel(emptyModel);
        }
        return adapter;
    }

    private void bindListeners() {
        binding.ivBarLeftIcon.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the left bar icon is handled, and it closes the screen.
        if (id == R.id.bar_iv_left_icon) {
            finish();
        }
    }

    @Override
    public void onPersonAction(ClusterNode node, boolean isNew) {
        // The cluster id is passed as a string, together with the isNew flag from the row.
        Intent intent = PersonNewPhotosActivity.newIntent("" + node.getClusterId(), isNew);
        ActivityStarter.start(intent);
    }

    @Override
    public void onPersonClick(ClusterNode node) {
        // A row opens the detail screen only when its cover face has a face rect and a non-empty
        // path; otherwise the click does nothing.
        if (node.coverFace == null || node.coverFace.getFaceRect() == null
                || StringUtils.isEmpty(node.coverFace.getPath())) {
            return;
        }
        PeopleDetailActivity.start(this, node.getClusterId(), node.coverFace.getPath(), node.coverFace.getFaceRect());
    }

    private void initPlaceholder() {
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_scan_found_new_persons;
    }
}
