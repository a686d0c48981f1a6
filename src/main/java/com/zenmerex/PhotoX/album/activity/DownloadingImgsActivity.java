/*
 * Lists images with their download state and redraws a row whenever a progress report arrives for
 * it. initData sets up a vertical list with the lazily built adapter, then refreshList fills it
 * from DownloadStatusHelper. A registered DownLoadImgsService.ProgressListener matches each
 * reported ImgStatusDb to a row by originUrl. Each DownloadingItemModel draws a status icon from
 * the numeric download status. A failed row's icon opens an ActionPopupWindow, whose callbacks
 * either start downloading again or mark failed records as ignored and reload the list.
 */
package com.zenmerex.PhotoX.album.activity;

import a.a.d.f;
import a.a.j;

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
import com.component.util.ListenerRegistry;
import com.component.util.MainThreadUtils;
import com.component.util.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.DownloadingBinding;
import com.zenmerex.PhotoX.db.dao.ImgStatusDb;
import com.zenmerex.PhotoX.util.DownloadStatusHelper;
import com.zenmerex.PhotoX.sharephotos.service.DownLoadImgsService;
import com.zenmerex.PhotoX.weights.popupwindow.ActionPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class DownloadingImgsActivity extends BaseBindActivity<DownloadingBinding>
        implements ActionPopupWindow.PopupListener {
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_downloading_layout;
    }

    private String tag = DownloadingImgsActivity.class.getSimpleName();
    /**
     * Replaced as a whole by refreshList and scanned by updateItem. It is volatile so a reader on
     * another thread sees the newest list. It stays null until a query returns something.
     */
    private volatile List<CementModel<?>> items;

    /**
     * Created once by getAdapter; refreshList dereferences it, so getAdapter has to run first.
     */
    private SimpleCementAdapter adapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        initStatusBar();

        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(llManager);

        binding.recyclerView.setAdapter(getAdapter());

        // Relies on the adapter created by getAdapter on the line above; swapping these two steps
        // would hit a null adapter.
        refreshList();

        bindListeners();

    }

    private void bindListeners() {
        binding.titleBar.leftClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        ListenerRegistry.register(this, new DownLoadImgsService.ProgressListener() {
            @Override
            public void onProgress(int total, int progress, boolean success, ImgStatusDb db) {
                // Reports without a status record are dropped; total, progress and success are not
                // used here.
                if (db == null) {
                    return;
                }

                updateItem(db);
            }
        });
    }

    /**
     * Scans the rows for the first one whose record has the same originUrl (TextUtils.equals also
     * treats two nulls as equal). It swaps in the new record and stops, so with duplicate URLs
     * only the first matching row changes. If no row matches, nothing happens.
     */
    private void updateItem(ImgStatusDb db) {
        if (items != null) {
            for (CementModel<?> item : items) {
                if (item instanceof DownloadingItemModel) {
                    final DownloadingItemModel item1 = (DownloadingItemModel) item;
                    if (TextUtils.equals(db.originUrl, item1.status.originUrl)) {
                        item1.status = db;
                        // The status field is set right away, but the redraw is posted through
                        // MainThreadUtils because it touches views.
                        MainThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                item1.refreshStatus();
                            }
                        });
                        return;
                    }
                }
            }
        }
    }


    private void refreshList() {
        binding.titleBar.titleView.setText("下载中");

        // Prefers images that are currently downloading. If there are none, it falls back to the
        // full status list and sets ignore, so buildItems keeps only records that still need
        // downloading.
        List<ImgStatusDb> imgs = DownloadStatusHelper.queryDownloadingImgs();
        boolean ignore = false;
        if (CollectionsUtil.isEmpty(imgs)) {
            imgs = DownloadStatusHelper.queryImgStatusList();
            ignore = true;
        }

        // With nothing from either query, it returns before touching items or the adapter, so
        // whatever is shown stays as it is.
        if (CollectionsUtil.isEmpty(imgs)) {
            return;
        }

        items = buildItems(imgs, ignore);
        adapter.updateDataList(items);
    }

    /**
     * With isIgnore false, every record becomes a row. With isIgnore true, only records whose
     * isNeedDownload is true are kept, each reset to status 0. For example, a fallback list of
     * three records where one needs downloading gives one row, drawn as waiting.
     */
    private List<CementModel<?>> buildItems(List<ImgStatusDb> imgDownloads, boolean isIgnore) {
        List<CementModel<?>> items = new ArrayList<CementModel<?>>();
        for (ImgStatusDb img : imgDownloads) {
            if (isIgnore) {
                // only images that still need downloading, reset to the waiting status
                if (img.isNeedDownload()) {
                    // Only the in-memory record changes; no save is called here. 0 falls into the
                    // waiting branch of refreshStatus.
                    img.setDownloadStatus(0);
                    items.add(new DownloadingItemModel(img,this));
                }
                continue;
            }

            items.add(new DownloadingItemModel(img,this));
        }
        return items;
    }

    /**
     * The empty-view model is attached once, when the adapter is first created; later calls return
     * the same adapter.
     */
    private RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new SimpleCementAdapter();

            EmptyViewItemModel empty = new EmptyViewItemModel();
            empty.setIcon(R.drawable.ic_empty_myupload);
            empty.setTitle("暂无 数据");
            adapter.setEmptyViewModel(empty);
        }
        return adapter;
    }

    private ImgStatusDb selectedDb;
    private ActionPopupWindow popup;

    /**
     * Called from a failed row's status icon. The popup is built once, with this activity as its
     * listener, and reused on later calls.
     */
    public void showPopup(ImgStatusDb db) {
        this.selectedDb = db;

        if (popup == null) {
            popup = new ActionPopupWindow(this);
            popup.setPopupListener(this);
        }

        popup.show();
    }

    @Override
    public void onDismiss() {
        MDLog.i(tag, "onDismiss");
    }

    @Override
    public void onStartDownload() {
        DownloadStatusHelper.startDownload(this, null, true);
    }

    @Override
    public void ignoreFailedImgs() {

        // The "" passed in only starts the chain; the mapping function ignores its input and
        // returns "".
        j.a("")
                .a(a.a.g.a_2.b())
                .b(new f<String, String>() {
                    @Override
                    public String a(String o) {
                        List<ImgStatusDb> failedImgs = DownloadStatusHelper.queryImgStatusList();
                        for (ImgStatusDb db : failedImgs) {
                            // Status 2 is the value refreshStatus draws as failed. Each such
                            // record gets isIgnore set to 1 and is saved one by one.
                            if (db.getDownloadStatus() == 2) {
                                db.isIgnore = 1;
                                db.save();
                            }
                        }
                        return "";
                    }
                })
                .b(a.a.a.b.a_2.a())
                .a(new a.a.d.e<String>() {
                    @Override
                    public void accept(String event) {
                        // Runs after the records are saved, so refreshList queries the updated
                        // data.
                        refreshList();//刷新页面,整个页面刷新
                    }
                }, new a.a.d.e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Logs the literal text "null" when the throwable or its message is
                        // missing.
                        MDLog.e(tag,
                                "ignore img data failed, error msg is:" + (throwable != null &&
                                        throwable.getMessage() != null ? throwable.getMessage() : "null"));
                    }
                });
    }


    /**
     * boundModel records which model last bound this holder. refreshStatus compares it with
     * itself, so a model whose holder has been rebound to another row stops drawing.
     */
    public static class DownloadingItemViewHolder extends CementViewHolder {
        public ImageView thumbnailView;
        public TextView titleView;
        public ImageView statusView;
        public DownloadingItemModel boundModel;

        public DownloadingItemViewHolder(View view) {
            super(view);

            thumbnailView = (ImageView) view.findViewById(R.id.iv_thumbnail_img);
            titleView = (TextView) view.findViewById(R.id.tv_img_title);
            statusView = (ImageView) view.findViewById(R.id.iv_downloading_status);
        }
    }

    /**
     * Holds one image's status record and the activity whose popup a failed row opens. viewHolder
     * is the holder this model last bound to.
     */
    public static class DownloadingItemModel extends CementModel<DownloadingItemViewHolder> {

        private ImgStatusDb status;
        private DownloadingItemViewHolder viewHolder;
        private ScaleAnimation animation;
        private DownloadingImgsActivity activity;
        private String tag = DownloadingItemModel.class.getSimpleName();

        @Override
        public void bindData(@NonNull DownloadingItemViewHolder holder) {
            super.bindData(holder);

            viewHolder = holder;
            // Set in both directions, so refreshStatus can tell whether this holder still belongs
            // to this model.
            holder.boundModel = this;

            refreshStatus();
            ImageLoader.loadRoundImage(status.thumbUrl, holder.thumbnailView, ScreenUtils.dpToPx(3.9f));
            // The title is originUrl's hashCode as decimal text, so it can be negative.
            holder.titleView.setText("" + status.originUrl.hashCode());
        }

        public void refreshStatus() {
            // Skips the redraw when nothing is bound, when the holder now shows another model, or
            // when there is no record.
            if (viewHolder == null || viewHolder.boundModel != this || status == null) {
                return;
            }

            // 1 draws the doing icon with a scale animation, 2 failed, 3 success. Any other value,
            // including the 0 set by buildItems, draws waiting and stops the animation.
            switch (status.getDownloadStatus()) {
                case 1:
                    //doing
                    MDLog.i(tag, "status is doing");
                    viewHolder.statusView.setImageResource(R.drawable.ic_upload_status_doing);
                    // The animation is loaded once per model and reused on later redraws.
                    if (animation == null) {
                        animation = (ScaleAnimation) AnimationUtils.loadAnimation(viewHolder.itemView.getContext(), R.anim.anim_scale);
                    }
                    viewHolder.statusView.startAnimation(animation);
                    break;
                case 3:
                    //success
                    viewHolder.statusView.clearAnimation();
                    viewHolder.statusView.setImageResource(R.drawable.ic_upload_status_success);
                    break;
                case 2:
                    //failed
                    viewHolder.statusView.clearAnimation();
                    viewHolder.statusView.setImageResource(R.drawable.ic_upload_status_fail);
                    break;
                default:
                    //waiting
                    viewHolder.statusView.clearAnimation();
                    viewHolder.statusView.setImageResource(R.drawable.ic_upload_status_wait);
                    break;

            }

            // The listener is replaced on every redraw and reads status at click time, so only a
            // row that is failed at that moment opens the popup.
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    if (status.getDownloadStatus() == 2 &&
                            activity != null) {
                        activity.showPopup(status);
                    }
                }
            });
        }

        /**
         * activity may be null; the click handler checks it before opening the popup.
         */
        public DownloadingItemModel(ImgStatusDb status, DownloadingImgsActivity activity) {
            this.status = status;
            this.activity = activity;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_of_downloading_rv;
        }

        @NonNull
        @Override
        public CementAdapter.ViewHolderCreator<DownloadingItemViewHolder> getViewHolderCreator() {
            return new CementAdapter.ViewHolderCreator<DownloadingItemViewHolder>() {
                @NonNull
                @Override
                public DownloadingItemViewHolder create(@NonNull View view) {
                    return new DownloadingItemViewHolder(view);
                }
            };
        }
    }


}
