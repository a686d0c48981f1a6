/*
 * Lists image downloads with a status icon per row, and lets the user retry or ignore failed ones.
 * loadData prefers the ImgDownloadQueue cache. Only when the cache is empty does it fall back to
 * the database, keeping only entries that still need downloading and resetting them to status 0.
 * Progress events from DownLoadImgsService are matched to a row by originUrl, and that row's icon
 * is refreshed on the main thread. Tapping a failed row's icon opens a RetryDownloadPopupWindow.
 * Its callbacks either restart downloads, or mark failed entries ignored in the background and
 * then reload the list.
 */
package com.zenmerex.PhotoX.activity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.webview.ScreenUtils;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.dao.dao.ImgStatusDb;
import com.zenmerex.PhotoX.databinding.WhiteBarRecyclerBinding2;
import com.zenmerex.PhotoX.service.DownLoadImgsService;
import com.zenmerex.PhotoX.util.ImgDownloadQueue;
import com.zenmerex.PhotoX.weights.popupwindow.RetryDownloadPopupWindow;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * <p>下载中</p>
 */
public class DownloadingImgsActivity extends BaseBindActivity<WhiteBarRecyclerBinding2> implements RetryDownloadPopupWindow.RetryDownloadListener {
    private String TAG = DownloadingImgsActivity.class.getSimpleName();
    /**
     * Volatile because loadData assigns the list while the progress callback reads it. The
     * callback posts its view work to the main thread rather than touching views from the thread
     * it is called on.
     */
    private volatile List<CementModel<?>> items;
    private SimpleCementAdapter adapter;

    private RetryDownloadPopupWindow popup;
    private ImgStatusDb selectedImg;

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        // getAdapter creates the adapter here, before loadData, which calls adapter.setModels
        // directly and needs it to exist.
        binding.recyclerView.setAdapter(getAdapter());

        loadData();

        setupListeners();
    }

    private void setupListeners() {
        binding.titleBar.barIvLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The listener is tied to the activity's lifecycle. Events with a null status are ignored.
        ObserverFacade.registerWithLifecycle(this, new DownLoadImgsService.ProgressListener() {
            @Override
            public void onProgress(int totalTask, int finishedTask, boolean isFinished, final ImgStatusDb status) {
                if (status == null) return;
                updateItem(status);

            }
        });
    }

    /**
     * Scans rows in order and updates only the first DownloadingItemModel whose originUrl matches,
     * then returns. Rows of other types are skipped. If nothing has loaded yet, the event is
     * dropped.
     */
    private void updateItem(final ImgStatusDb status) {
        if (items == null) return;
        for (CementModel<?> item : items) {
            if (item instanceof DownloadingItemModel) {
                final DownloadingItemModel model = (DownloadingItemModel) item;
                // TextUtils.equals treats two null URLs as equal and a null against a non-null as
                // different.
                if (!TextUtils.equals(status.originUrl, model.imgStatus.originUrl)) continue;
                model.imgStatus = status;
                MainThreadTasks.post(new Runnable() {
                    @Override
                    public void run() {
                        model.updateStatusIcon();
                    }
                });
                return;
            }
        }
    }

    /**
     * <p>加载所有下载数据</p>
     */
    private void loadData() {
        binding.titleBar.barTvTitle.setText("下载中");
        // Records whether the rows came from the database; buildItems filters and resets only in
        // that case.
        boolean isManual = false;
        List<ImgStatusDb> imgStatuses = ImgDownloadQueue.getCache();
        if (CollectionsUtil.isEmpty(imgStatuses)) {
            /*
            use database, includes other download status item
             */
            imgStatuses = ImgDownloadQueue.queryAllImgStatus();
            isManual = true;
        } else {
            /*
            use cache, only includes download status item
             */
        }
        // When both sources are empty, this returns without calling setModels, so the adapter
        // keeps the models it already has.
        if (CollectionsUtil.isEmpty(imgStatuses)) {
            return;
        }
        items = buildItems(imgStatuses, isManual);
        adapter.setModels(items);
    }

    /**
     * Example: from the cache every entry becomes a row. From the database, an entry whose
     * isNeedDownload is false is dropped. One that needs downloading has its status set to 0,
     * which updateStatusIcon shows with the wait icon, before it becomes a row.
     */
    private List<CementModel<?>> buildItems(List<ImgStatusDb> imgStatuses, boolean isManual) {
        List<CementModel<?>> items = new ArrayList<>();
        for (ImgStatusDb imgStatus : imgStatuses) {
            if (!isManual) {
                items.add(new DownloadingItemModel(imgStatus, this));
                continue;
            }
            if (imgStatus.isNeedDownload()) {
                imgStatus.setDownloadStatus(0);
                items.add(new DownloadingItemModel(imgStatus, this));
            }
        }
        return items;
    }

    /**
     * Creates the adapter once, with an empty-view model, and returns the same instance on later
     * calls.
     */
    private RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new SimpleCementAdapter();
            EmptyViewItemModel emptyViewItemModel = new EmptyViewItemModel();
            emptyViewItemModel.setIconRes(R.drawable.ic_empty_myupload );
            emptyViewItemModel.setDescription("暂无 数据");
            adapter.setEmptyViewModel(emptyViewItemModel);
        }
        return adapter;
    }

    /**
     * Keeps the tapped entry and reuses one popup, which is created on first use with this
     * activity as its listener.
     */
    public void showPopup(ImgStatusDb imgStatus) {

        this.selectedImg = imgStatus;
        if (popup == null) {
            popup = new RetryDownloadPopupWindow(this);
            popup.setCallback(this);
        }

        popup.show();

    }

    @Override protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_downloading_layout;
    }

    @Override
    public void onClose() {

        MDLog.i(TAG, "onDismiss");


    }

    @Override
    public void onRetry() {
        // Hands the restart to ImgDownloadQueue with this activity as context. New progress then
        // reaches the rows through the listener in setupListeners.
        ImgDownloadQueue.startDownload(this, null, true);
    }

    @Override
    public void onIgnore() {
        // The single emitted empty string only starts the chain. The database scan runs on the io
        // scheduler, while the reload and the error log run on the main thread.
        Observable.just("").subscribeOn(Schedulers.io()).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return markIgnored((String) o);
            }

            public String markIgnored(String s) throws Exception {
                List<ImgStatusDb> allImgs = ImgDownloadQueue.queryAllImgStatus();
                for (ImgStatusDb imgStatusDb : allImgs) {
                    // Only entries in status 2, which updateStatusIcon shows as failed, get
                    // isIgnore set to 1 and are saved one by one.
                    if (imgStatusDb.getDownloadStatus() != 2) continue;
                    imgStatusDb.isIgnore = 1;
                    imgStatusDb.save();
                }
                return "";
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onIgnoredSuccess((String)o);
            }

            public void onIgnoredSuccess(String o) throws Exception {
                // Rebuilds the rows through the same cache-or-database path used at startup.
                loadData();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onIgnoredError((Throwable) o);
            }

            public void onIgnoredError(Throwable throwable) throws Exception {
                // A null throwable or a null message is both logged as "null".
                MDLog.e(TAG, "ignore img data failed, error msg is:" + (throwable != null ? throwable.getMessage() == null ? "null" : throwable.getMessage() : "null"));
            }
        });
    }

    /**
     * Holds the thumbnail, title and status icon views looked up once from a row layout.
     */
    public static class DownloadingItemViewHolder extends CementViewHolder {
        public ImageView thumbnail;
        public TextView  title;
        public ImageView statusIcon;

        public DownloadingItemViewHolder(@NonNull final View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail_img);
            title = (TextView) view.findViewById(R.id.tv_img_title);
            statusIcon = (ImageView) view.findViewById(R.id.iv_downloading_status);

        }
    }

    /**
     * Row model that keeps the current ImgStatusDb, the last holder it was bound to and the owning
     * activity. updateItem swaps imgStatus in place and then asks for an icon refresh.
     */
    public static class DownloadingItemModel extends CementModel<DownloadingImgsActivity.DownloadingItemViewHolder> {
        private String TAG = DownloadingItemModel.class.getSimpleName();
        private ImgStatusDb imgStatus;
        private DownloadingItemViewHolder viewHolder;
        private DownloadingImgsActivity activity;
        private ScaleAnimation loadingAnim;

        public DownloadingItemModel(ImgStatusDb imgStatus, DownloadingImgsActivity activity) {
            this.imgStatus = imgStatus;
            this.activity = activity;
        }

        @NonNull @Override public CementAdapter.ViewHolderCreator<DownloadingItemViewHolder> getViewHolderCreator() {
            return new CementAdapter.ViewHolderCreator<DownloadingItemViewHolder>() {
                @NonNull @Override public DownloadingItemViewHolder create(@NonNull View view) {
                    return new DownloadingItemViewHolder(view);
                }
            };
        }

        @Override public void bindData(@NonNull DownloadingItemViewHolder viewHolder) {
            super.bindData(viewHolder);
            // The holder is remembered and the icon is tagged with this model, so later updates
            // can tell whether a recycled view now belongs to another row.
            this.viewHolder = viewHolder;
            viewHolder.statusIcon.setTag(this);
            updateStatusIcon();
            ImageLoader.loadRoundedCorners(imgStatus.thumbUrl, viewHolder.thumbnail, ScreenUtils.dpToPx(3.9f));
            // The title is the hash code of originUrl, so originUrl must be non-null here.
            viewHolder.title.setText("" + imgStatus.originUrl.hashCode());
        }

        public void updateStatusIcon() {
            // Returns early when the icon's tag names a different model, because the recycled view
            // has been rebound to another row and must not be changed.
            if (viewHolder == null || imgStatus == null || viewHolder.statusIcon.getTag() != this) return;
            // Status 1 shows the doing icon with a scale animation, 2 the fail icon, 3 the success
            // icon, and any other value the wait icon. Every branch except 1 clears a running
            // animation.
            switch (imgStatus.getDownloadStatus()) {
                case 2:
                    viewHolder.statusIcon.clearAnimation();
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_fail);
                    break;
                case 3:
                    viewHolder.statusIcon.clearAnimation();
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_success);
                    break;
                case 1:
                    MDLog.i(TAG, "status is doing");
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_doing);
                    // The animation is loaded once per model and reused on later refreshes.
                    if (loadingAnim == null) {
                        loadingAnim = (ScaleAnimation)
                                AnimationUtils.loadAnimation(viewHolder.itemView.getContext(), R.anim.anim_scale);
                    }
                    viewHolder.statusIcon.startAnimation(loadingAnim);
                    break;
                default: {
                    viewHolder.statusIcon.clearAnimation();
                    viewHolder.statusIcon.setImageResource(R.drawable.ic_upload_status_wait);
                }
                break;
            }

            // The listener is reinstalled on each refresh and reads imgStatus when clicked, so it
            // sees the latest status that updateItem stored.
            viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // only failed downloads offer the retry popup
                    if (imgStatus.getDownloadStatus() != 2) return;
                    if (activity == null) return;
                    activity.showPopup(imgStatus);
                }
            });
        }

        /**
         * Layout inflated for each row; its ids match those looked up in
         * DownloadingItemViewHolder.
         */
        @Override public int getLayoutRes() {
            return R.layout.item_of_downloading_rv;
        }
    }

}
