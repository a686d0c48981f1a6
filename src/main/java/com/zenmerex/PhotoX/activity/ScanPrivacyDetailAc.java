/*
 * Shows the progress of a background photo scan that groups faces into clusters. It renders up to
 * four cluster avatars plus a count tile, a progress line, a pause or resume button and the total
 * time the scan has saved. initData reads the starting state from ScanInfo, registers three
 * observers through ObserverFacade, builds the UI and loads the clusters stored in ClusterDB. Scan
 * and cluster callbacks write the volatile progress fields from other threads and post view
 * changes to the main thread through MainThreadTasks. onDestroy unregisters the observers, sets
 * isScanning to false and disposes the Rx chains.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.talvetra.www.cluster.bean.ClusterNode;
import com.talvetra.www.cluster.bean.Image;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ClusterHandler;
import com.talvetra.www.cluster.handle.HandlerFactory;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.talvetra.www.cluster.table.ClusterDB;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.scan.ScanStatistics;
import com.zenmerex.PhotoX.adaptermodel.ScanAvatarModel;
import com.zenmerex.PhotoX.databinding.ScanningBinding2;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.RectLightShape;
import zhy.com.highlight.view.HightLightView;

/**
 * Acts as its own click listener and as the avatar-click target for every ScanAvatarModel it
 * creates, so the avatar row and the end of the detailed scan both open the found-persons screen.
 */
public class ScanPrivacyDetailAc extends BaseBindActivity<ScanningBinding2> implements View.OnClickListener, ScanAvatarModel.AvatarClickListener {

    private static final String TAG = "ScanPrivacyDetailAc";

    private RotateAnimation rotateAnimation;

    private HighLight guideBuilder;

    /**
     * Volatile because the scan controller callbacks, the save-time loop and the main thread all
     * read or write it. It decides whether the progress text is updated and whether the save-time
     * loop keeps producing values.
     */
    private volatile boolean isScanning = true;

    private volatile boolean isQuickScan = true;

    /**
     * Stays -1 until the first progress callback arrives, so the "processCount > 0" checks leave
     * the seeded progress text unchanged until then. initData seeds it from ScanInfo.
     */
    private volatile int processCount = -1;

    private volatile int totalCount = -1;

    /**
     * Set only in initData. When both the quick and the low scan are finished, the scan controls
     * are hidden and no observers are registered.
     */
    private boolean scanFinished;

    private SimpleCementAdapter avatarAdapter;

    private Disposable clusterDisposable;

    private Disposable initDisposable;

    private Disposable saveTimeDisposable;

    /**
     * Formats the quick-scan percentage to one decimal place, for example 25.0.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * allNodes receives every parsed cluster, and displayNodes holds what the avatar row shows.
     * Both are rebuilt while holding the activity's monitor in refreshClusterNodes.
     */
    private volatile ArrayList<ClusterNode> allNodes = new ArrayList<>();

    private volatile ArrayList<ClusterNode> displayNodes = new ArrayList<>();


    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), ScanPrivacyDetailAc.class);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_scan_privacy_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ScanInfo info = new ScanInfo();
        processCount = info.processPhotoCount();
        scanFinished = info.isQuickScanFinish() && info.isLowScanFinish();
        isQuickScan = (info.isQuickScan() && !info.isQuickScanFinish());
        isScanning = !info.isPause();

        binding.rootLayout.setPadding(0, UiUtils.getStatusBarHeight(), 0, 0);
        registerListeners();
        initScanStatus();
        initRecyclerView();
        setClickListeners();
        loadClusterNodes();

    }

    /**
     * Emits one dummy value and, in the map step, queries every stored cluster and shapes the
     * result into a five-entry list for showAvatars. The map step returns five nulls when the
     * query is empty. It pads fewer than four clusters with nulls up to five entries; with 2
     * clusters it adds 3 nulls. With four or more it takes the first four and appends a summary
     * tile (displayType 1) whose text carries the total, so with 9 clusters the list holds four
     * avatars and a tile for 9.
     */
    private void loadClusterNodes() {
        initDisposable = Flowable.just("")
                .onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(Throwable throwable) throws Exception {
                        return throwable.getMessage();
                    }
                })
                .map(new Function<String, List<ClusterNode>>() {
                    @Override
                    public List<ClusterNode> apply(String s) throws Exception {
                        List<ClusterNode> nodes = ClusterDB.queryAllClusterNode();
                        if (CollectionsUtil.isEmpty(nodes)) {
                            return emptyNodeList();
                        }

                        if (nodes.size() < 4) {
                            int addSize = 5 - nodes.size();
                            for (int i = addSize; i > 0; i--) {
                                nodes.add(null);
                            }
                            return nodes;
                        } else {
                            List<ClusterNode> avatars = nodes.subList(0, 4);
                            ClusterNode patchNode = new ClusterNode();
                            patchNode.displayType = 1;
                            patchNode.nickName = "已发现\n" + nodes.size() + "人";
                            avatars.add(patchNode);
                            return avatars;
                        }
                    }
                }).compose(SchedulerTransformers.<List<ClusterNode>>applySchedulers())
                .subscribe(new Consumer<List<ClusterNode>>() {
                    @Override
                    public void accept(List<ClusterNode> clusterNodes) throws Exception {
                        showAvatars(clusterNodes);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MDLog.e(TAG, "init cluster data error");
                    }
                });
    }

    /**
     * Runs a repeating loop that republishes the accumulated scan time while a scan is running. A
     * subscription that is still active is disposed first, so repeated resumes never stack two
     * loops. Each pass formats ScanStatistics' total time as hours:minutes:seconds, notifies every
     * SaveTimeCallback observer and sleeps 300 ms, which gives roughly three updates a second.
     */
    private void loadSaveTime() {
        final Flowable<String> source = Flowable.just("")
                .onErrorReturn(new Function<Throwable, String>() {
                    @Override
                    public String apply(Throwable throwable) throws Exception {
                        return throwable.getMessage();
                    }
                });

        if (saveTimeDisposable != null && !saveTimeDisposable.isDisposed()) {
            saveTimeDisposable.dispose();
        }
        saveTimeDisposable = source
                .repeat()
                .map(new Function<String, String[]>() {
                    @Override
                    public String[] apply(String s) throws Exception {
                        if (isScanning && !isDestroyed()) {
                            String dateStr = StringUtils.formatDuration(ScanStatistics.getInstance().getTotalTime());
                            Log.i(TAG, "calculate save time,currTime:" + System.currentTimeMillis() + "||totalTime:" + ScanStatistics.getInstance().getTotalTime()
                                    + "||timeStr:" + dateStr + "||!isScanning:" + !isScanning + "||curr thread name:" + Thread.currentThread().getName());
                            String[] strArray = dateStr.split(":");
                            ObserverFacade.get(SaveTimeCallback.class).onSaveTime(strArray);

                            ScanStatistics.getInstance().getTotalTime();
                            Thread.sleep(300);
                            return strArray;
                        }

                        source.unsubscribeOn(Schedulers.io());
                        // An empty array means the loop is not scanning or the activity is
                        // destroyed. The subscriber ignores any array whose length is not exactly
                        // 3, so these passes change nothing on screen.
                        return new String[0];
                    }


                }).compose(SchedulerTransformers.<String[]>applySchedulers())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strArray) throws Exception {
                        if (strArray == null || strArray.length != 3) {
                            return;
                        }

                        // The container is revealed on the first three-part value, so it stays in
                        // whatever visibility it has until the loop has produced a value.
                        if (binding.llSaveTimeContainer.getVisibility() == View.GONE) {
                            binding.llSaveTimeContainer.setVisibility(View.VISIBLE);
                        }
                        String timeStr = strArray[0] + "小时" + strArray[1] + "分钟" + strArray[2] + "秒";
                        binding.tvSaveTimeContent.setText(timeStr);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "calculate save time error:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "null"));
                    }
                });
    }

    private List<ClusterNode> emptyNodeList() {
        List<ClusterNode> data = new ArrayList<>();
        data.add(null);
        data.add(null);
        data.add(null);
        data.add(null);
        data.add(null);
        return data;
    }

    /**
     * Converts nodes into avatar models and updates the adapter as little as possible. If the item
     * count differs, the whole list is replaced. Otherwise each position is compared by cluster
     * id, so positions with an unchanged cluster are not rebound. For example, current [id 7,
     * null, …] against new [id 7, id 9, …] leaves position 0 alone and rebinds position 1.
     */
    private void showAvatars(List<ClusterNode> nodes) {
        if (CollectionsUtil.isEmpty(nodes)) {
            return;
        }

        List<ScanAvatarModel> newData = new ArrayList<>();
        for (ClusterNode node : nodes) {
            newData.add(new ScanAvatarModel(this, node));
        }

        List currData = getAvatarAdapter().getModels();
        if (newData == null || currData == null || currData.size() != newData.size()) {
            getAvatarAdapter().updateDataList(newData);
            return;
        }

        for (int it = 0; it < currData.size(); it++) {
            ScanAvatarModel currModel = (ScanAvatarModel) currData.get(it);
            ScanAvatarModel newModel = newData.get(it);
            // A null on either side cannot be compared by id, so the slot is always overwritten
            // and redrawn.
            if (newModel == null || currModel == null || newModel.getNode() == null || currModel.getNode() == null) {
                currModel.setNode(newModel.getNode());
                getAvatarAdapter().notifyItemChanged(it);
                continue;
            }
            // A current cluster id of -1 is always treated as stale, even when the new node has
            // the same id.
            if (currModel.getNode().getClusterId() == -1 || currModel.getNode().getClusterId() != newModel.getNode().getClusterId()) {
                currModel.setNode(newModel.getNode());
                getAvatarAdapter().notifyItemChanged(it);
            }
        }


    }

    private void initScanStatus() {
        // When the live total from ScanStatistics is not positive, the stored total from
        // preferences is shown instead. The text is set only when formatDuration yields exactly
        // three colon-separated parts.
        binding.tvSaveTimeContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvSaveTimeContent.getPaint().setAntiAlias(true);
        int time = ScanStatistics.getInstance().getTotalTime();

        String timeStr = StringUtils.formatDuration(time <= 0 ? PreferenceHelper.getInstance().getInt("key_scan_photo_total_time", 0) : time);
        String[] timeText = timeStr.split(":");
        if (timeText != null && timeText.length == 3) {
            String formatTimeStr = timeText[0] + "小时" + timeText[1] + "分钟" + timeText[2] + "秒";
            binding.tvSaveTimeContent.setText(formatTimeStr);
        }


        // The visibility must be settled before showFirstTip runs, because the tip is shown only
        // when the operate button is still visible.
        if (scanFinished) {
            binding.tvScanOperate.setVisibility(View.GONE);
            binding.scanStatusContainer.setVisibility(View.GONE);
            binding.ivScanningAnimator.setVisibility(View.GONE);
            binding.tvScanningProgressContent.setVisibility(View.GONE);
            binding.rvAvatars.setVisibility(View.GONE);
        } else if (isScanning) {
            startScan();
            loadSaveTime();
        } else {
            pauseScan();
        }
        showFirstTip();
    }

    /**
     * Shows a one-time guide over the pause/resume button. The tip stays pending until it is
     * removed, because only the remove callback clears the preference flag. The highlight is added
     * after layout, so the anchor's bounds are known, and the tip is placed below the button's
     * bottom edge. The mask is fully transparent and the guide intercepts touches.
     */
    private void showFirstTip() {
        if (PreferenceHelper.getInstance().getBoolean("key_first_show_scan_detail_tip", true) && binding.tvScanOperate.getVisibility() == View.VISIBLE) {
            guideBuilder = new HighLight(this)
                    .intercept(true)
                    .maskColor(Color.parseColor("#00000000")).setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            guideBuilder.addHighLight(R.id.tv_scan_operate, R.layout.mask_scanning_detail, new HighLight.OnPosCallback() {
                                @Override
                                public void getPos(float v, float v1, RectF rectF, HighLight.MarginInfo position) {
                                    position.topMargin = rectF.bottom;
                                    position.rightMargin = 0;
                                }
                            }, new RectLightShape());
                            guideBuilder.show();
                        }
                    }).setOnShowCallback(new HighLightInterface.OnShowCallback() {
                        @Override
                        public void onShow(HightLightView view) {

                        }
                    }).setOnRemoveCallback(new HighLightInterface.OnRemoveCallback() {
                        @Override
                        public void onRemove() {
                            PreferenceHelper.getInstance().putBoolean("key_first_show_scan_detail_tip", false);
                        }
                    });

        }
    }

    private void initRecyclerView() {
        binding.rvAvatars.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvAvatars.setAdapter(getAvatarAdapter());
        // Posted so that the RecyclerView has a measured width. The free width left after 250 dp
        // is split into four gaps, which are given to every item except the last. For example, a
        // 1080 px row at density 3 leaves 1080 − 750 = 330 px, so each gap is 82 px. A negative
        // remainder is clamped to zero.
        binding.rvAvatars.post(new Runnable() {
            @Override
            public void run() {
                float size = (binding.rvAvatars.getMeasuredWidth() - ScreenUtils.dpToPx(250.0F)) / 4.0F;
                if (size < 0) {
                    size = 0;
                }

                final float offset = size;

                binding.rvAvatars.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
                            outRect.set(0, 0, (int) offset, 0);
                        }
                    }
                });
            }
        });
    }

    private SimpleCementAdapter getAvatarAdapter() {
        if (avatarAdapter == null) {
            avatarAdapter = new SimpleCementAdapter();
        }
        return avatarAdapter;
    }


    /**
     * Registers nothing for a finished scan, so no scan or cluster callbacks can reach the hidden
     * controls. onDestroy still unregisters all three.
     */
    private void registerListeners() {
        if (!scanFinished) {
            ObserverFacade.register(scanPhotoListener);
            ObserverFacade.register(clusterChangeListener);
            ObserverFacade.register(scanController);
        }
    }

    private void setClickListeners() {
        binding.ivBarLeftIcon.setOnClickListener(this);
        binding.tvScanOperate.setOnClickListener(this);
        binding.llSaveTimeContainer.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bar_iv_left_icon:
                finish();
                break;
            case R.id.tv_scan_operate:
                // pauseScan and startScan run before the flag flips, and the registered scan
                // controller may set isScanning on its own as well. The toggle here follows the
                // state chosen by the button press.
                if (isScanning) {
                    pauseScan();
                } else {
                    startScan();
                    loadSaveTime();
                }
                isScanning = !isScanning;
                break;
            case R.id.rl_save_time_container:
                openSaveTimeDetail();
                break;
        }
    }

    /**
     * Opens the saved-time screen with the same hours, minutes and seconds parts, falling back to
     * the stored total when the live total is not positive.
     */
    private void openSaveTimeDetail() {
        int time = ScanStatistics.getInstance().getTotalTime();

        String timeStr = StringUtils.formatDuration(time <= 0 ? PreferenceHelper.getInstance().getLong("key_scan_photo_total_time") : time);
        String[] timeText = timeStr.split(":");
        Intent intent = ScanSaveTimeAc.createIntent(timeText);
        ActivityStarter.startActivity(intent);
    }

    /**
     * The quick or slow scan handler is chosen by isQuickScan, which progress callbacks keep
     * current. The UI is switched to the paused look right away, without waiting for the
     * controller callback.
     */
    private void pauseScan() {
        if (isQuickScan) {
            HandlerFactory.fetchQuickSacnHandler().fetchController().pause();
        } else {
            HandlerFactory.fetchSlowSacnHandler().fetchController().pause();
        }

        showPausedState();
    }

    private void showPausedState() {
        binding.tvScanOperate.setText("恢复");
        binding.tvScanOperate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_cluster_progress_restart), null, null, null);
        binding.ivScanningAnimator.clearAnimation();
        getRotateAnimation().cancel();
        getRotateAnimation().reset();
        // Delayed 300 ms so that it lands after any progress text that was posted just before the
        // pause. It writes only once at least one photo has been processed.
        binding.tvScanningProgressContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (processCount > 0) {
                    binding.tvScanningProgressContent.setText("暂停，已整理" + processCount + "张");
                }
            }
        }, 300);
    }

    private void startScan() {
        if (isQuickScan) {
            HandlerFactory.fetchQuickSacnHandler().fetchController().start();
        } else {
            HandlerFactory.fetchSlowSacnHandler().fetchController().start();
        }
        showScanningState();
    }

    /**
     * The progress text is refreshed only when 0 < processCount < totalCount. In the quick scan it
     * shows a percentage, so 150 of 600 gives 25.0. In the detailed scan it shows the raw fraction
     * 150/600.
     */
    private void showScanningState() {
        binding.tvScanOperate.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_scan_privacy_stop), null, null, null);
        if (isQuickScan) {
            if (processCount > 0 && totalCount > processCount) {
                binding.tvScanningProgressContent.setText("初步整理中" + decimalFormat.format(processCount * 100.0f / totalCount) + "%...");
            }
        } else {
            if (processCount > 0 && totalCount > processCount) {
                binding.tvScanningProgressContent.setText("详细整理中" + processCount + "/" + totalCount + "...");
            }
        }
        binding.tvScanOperate.setText("暂停");
        binding.ivScanningAnimator.startAnimation(getRotateAnimation());
    }

    /**
     * Lazily creates one shared spinner that turns 0 to 359 degrees around its centre every 750 ms
     * and repeats without end. Pausing and finishing cancel and reset this same instance.
     */
    private RotateAnimation getRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(750L);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
        return rotateAnimation;
    }


    @Override
    public void onAvatarClick() {
        Intent intent = ScanFoundNewPersonsAc.newIntent();
        ActivityStarter.startActivity(intent);
    }


    /**
     * Receives start, pause and stop from the scan side through ObserverFacade. It may be called
     * off the main thread, so only the flag is written in place and the views are changed through
     * MainThreadTasks. stop only clears the flag and leaves the current UI as it is.
     */
    private ScanHandler.Controller scanController = new ScanHandler.Controller() {

        @Override
        public void start() {
            MDLog.i(TAG, "isScanning:" + isScanning + ",start scan,obj:" + ScanPrivacyDetailAc.this.toString());
            isScanning = true;
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    showScanningState();
                }
            });
        }

        @Override
        public void pause() {
            MDLog.i(TAG, "isScanning:" + isScanning + ",pause scan ,obj :" + ScanPrivacyDetailAc.this.toString());
            isScanning = false;
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    showPausedState();
                }
            });
        }

        @Override
        public void stop() {
            MDLog.i(TAG, "isScanning:" + isScanning + ",stop scan ,obj :" + ScanPrivacyDetailAc.this.toString());
            isScanning = false;
        }
    };


    /**
     * Tracks which scan phase is running and its progress. onProcess stores the processed and
     * total counts for later redraws, then posts a text update that is skipped while paused.
     */
    private ScanHandler.ScanPhotoListener scanPhotoListener = new ScanHandler.ScanPhotoListener() {
        @Override
        public void startScan(boolean isQuickScan) {
            ScanPrivacyDetailAc.this.isQuickScan = isQuickScan;
            MDLog.i(TAG, "scanListener --startScan(),isQuickScan:" + isQuickScan);
        }

        @Override
        public void onProcess(final int count, final int quickScanCount, Image image, final boolean isQuick) {
            MDLog.i(TAG, "scanListener --onProcess(),isQuickScan:" + isQuick + "|| count:" + count + "||processCount:" + quickScanCount + "||thread:" + Thread.currentThread().getName());
            isQuickScan = isQuick;
            processCount = quickScanCount;
            totalCount = count;
            MainThreadTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (!isScanning) {
                        return;
                    }

                    if (isQuick) {
                        binding.tvScanningProgressContent.setText("初步整理中" + decimalFormat.format(quickScanCount * 100.0f / count) + "%...");
                    } else {
                        binding.tvScanningProgressContent.setText("详细整理中" + quickScanCount + "/" + count + "...");
                    }
                }
            });
        }

        @Override
        public void onCancel(boolean haveHideModel) {
            MDLog.i(TAG, "scanListener --onRightBtnClicked(),changed:" + haveHideModel);
        }

        @Override
        public void onProcessFinish(boolean haveHideModel, boolean isQuickScan) {
            MDLog.i(TAG, "scanListener --onProcessFinish(),isQuickScan:" + isQuickScan + "||changed:" + haveHideModel + "|| object :" + ScanPrivacyDetailAc.this.toString());
            if (!isQuickScan) {
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        isScanning = false;
                        resetScanUi();
                        onAvatarClick();
                    }
                });

            }
        }
    };

    /**
     * Hides the operate button and stops the spinner, leaving a completed message in the progress
     * line.
     */
    private void resetScanUi() {
        binding.tvScanOperate.setVisibility(View.GONE);
        binding.ivScanningAnimator.clearAnimation();
        getRotateAnimation().cancel();
        getRotateAnimation().reset();
        binding.tvScanningProgressContent.setText("扫描完成");
    }

    private ClusterHandler.ClusterChangeListener clusterChangeListener = new ClusterHandler.ClusterChangeListener() {
        @Override
        public void clusterChange(List<ClusterDB> clusters, ClusterDB changeNode) {
            MDLog.i(TAG, "cluster change , changeNode:" + (changeNode == null ? "null" : changeNode.toString()) + "|| list size :" + (clusters == null ? "null" : clusters.size()) + "||object:" + ScanPrivacyDetailAc.this.toString());
            if (clusters == null || changeNode == null || clusters.size() == 0) {
                return;
            }

            // Rebuild when the changed cluster is not in the list yet, or a matching entry has another face length
            boolean isNewCluster = true;
            boolean isUpdateFaceLength = false;
            // The loop breaks on the first matching entry whose face length differs. Matching
            // entries with an equal face length keep the scan going, but isNewCluster is already
            // false.
            for (ClusterDB item : clusters) {
                if (item != null && item.cluster_id == changeNode.cluster_id) {
                    isNewCluster = false;
                    if (!item.face_length.equals(changeNode.face_length)) {
                        isUpdateFaceLength = true;
                        break;
                    }
                }
            }

            if (isNewCluster || isUpdateFaceLength) {
                refreshClusterNodes(clusters);
            }
        }
    };

    /**
     * Rebuilds the avatar row from the full cluster list, throttled by needBuildData. The first
     * four clusters go into displayNodes, and right after the fourth a summary tile with the total
     * count is appended, which makes five entries. Unlike loadClusterNodes, fewer than four
     * clusters are not padded, so showAvatars then replaces the whole list because the size
     * differs.
     */
    private void refreshClusterNodes(final List<ClusterDB> dbs) {
        if (!needBuildData()) {
            return;
        }
        clusterDisposable = Flowable.just(dbs)
                .onErrorReturn(new Function<Throwable, List<ClusterDB>>() {
                    @Override
                    public List<ClusterDB> apply(Throwable throwable) throws Exception {
                        return new ArrayList<ClusterDB>();
                    }
                })
                .map(new Function<List<ClusterDB>, List<ClusterNode>>() {
                    @Override
                    public List<ClusterNode> apply(List<ClusterDB> clusterDBS) throws Exception {
                        synchronized (ScanPrivacyDetailAc.this) {
                            displayNodes.clear();
                            allNodes.clear();
                            ClusterNode clusterNode;
                            int size = dbs.size();
                            for (int it = 0; it < size; it++) {
                                clusterNode = dbs.get(it).parse();
                                allNodes.add(clusterNode);
                                if (it < 4) {
                                    displayNodes.add(clusterNode);
                                    if (it == 3) {
                                        clusterNode = new ClusterNode();
                                        clusterNode.displayType = 1;
                                        clusterNode.nickName = "已发现\n" + dbs.size() + "人";
                                        displayNodes.add(clusterNode);
                                    }
                                }
                            }
                            // A copy is returned so that the adapter models are built from a list
                            // that later rebuilds, which clear displayNodes, cannot change.
                            List<ClusterNode> data = new ArrayList<>(displayNodes.size());
                            data.addAll(displayNodes);
                            return data;
                        }
                    }
                })
                .compose(SchedulerTransformers.<List<ClusterNode>>applySchedulers())
                .subscribe(new Consumer<List<ClusterNode>>() {
                    @Override
                    public void accept(List<ClusterNode> clusters) throws Exception {
                        // A result that arrives within 500 ms of the previously shown one is
                        // dropped and not retried, so the row may lag until the next cluster
                        // change.
                        if (shouldRefreshUi()) {
                            showAvatars(clusters);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MDLog.e(TAG, "process cluster data encounter,error:" + (throwable != null && throwable.getMessage() != null ? throwable.getMessage() : " null"));
                    }
                });
    }


    private volatile long lastBuildTime = 0;

    private long BUILD_INTERVAL = 500;

    /**
     * Synchronized so that concurrent cluster callbacks agree on lastBuildTime. It allows a
     * rebuild when more than BUILD_INTERVAL ms have passed, and records that time. It also allows
     * one whenever the row is not yet full at five entries. For example, with a full row, calls at
     * 1000, 1300 and 1600 ms after a build at 0 return true, false and true.
     */
    private synchronized boolean needBuildData() {
        long currTime = System.currentTimeMillis();
        if (currTime - lastBuildTime > BUILD_INTERVAL) {
            lastBuildTime = currTime;
            MDLog.i(TAG, "needBuildData return true, currentTime:" + currTime + "lastTIme:" + lastBuildTime);
            return true;
        } else if (displayNodes.size() != 5) {
            MDLog.i(TAG, "needBuildData return true, display.size() is:" + displayNodes.size());
            return true;
        } else {
            return false;
        }
    }

    private long lastRefreshTime = 0;

    /**
     * Uses a fixed 500 ms window on the main thread, separate from the build throttle, to limit
     * how often the adapter is touched.
     */
    private boolean shouldRefreshUi() {
        long currTime = System.currentTimeMillis();
        if (currTime - lastRefreshTime > 500) {
            lastRefreshTime = currTime;
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        ObserverFacade.unregister(scanPhotoListener);
        ObserverFacade.unregister(clusterChangeListener);
        ObserverFacade.unregister(scanController);
        isScanning = false;
        if (clusterDisposable != null && !clusterDisposable.isDisposed()) {
            clusterDisposable.dispose();
        }
        if (initDisposable != null && !initDisposable.isDisposed()) {
            initDisposable.dispose();
        }
        if (saveTimeDisposable != null && !saveTimeDisposable.isDisposed()) {
            saveTimeDisposable.dispose();
        }

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        binding.rvAvatars.setAdapter(null);

        MDLog.i(TAG, "ScanPrivacyDetailAc,destroy");
        super.onDestroy();
    }


    /**
     * Implemented by observers fetched through ObserverFacade. While a scan runs, each pass of the
     * save-time loop passes the hours, minutes and seconds of the scan's total time.
     */
    public interface SaveTimeCallback {
        void onSaveTime(String[] data);
    }
}
