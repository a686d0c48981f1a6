/*
 * Lists the upload tasks stored in UploadHistoryDb, newest first, and keeps each row's status and
 * counts current from upload events. onRefresh rebuilds the list, drops tasks that finished
 * completely more than a day ago, and then calls registerUploadListener on the EventRegisterUpload
 * observer. The presenter's own listener is registered in the constructor and removed only by
 * onLoadMore; it finds a task row by bundle id and patches it in place. Tapping a row opens
 * MyUploadDetailActivity for that row's bundle.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.router.eventdispatch.upload.EventRegisterUpload;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.util.ObserverFacade;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.MyUploadDetailActivity;
import com.zenmerex.PhotoX.adaptermodel.MyUploadItemModel;
import com.zenmerex.PhotoX.bean.UploadTaskBean;
import com.zenmerex.PhotoX.callbacks.AdapterHost;
import com.zenmerex.PhotoX.dao.dao.UploadHistoryDb;
import com.zenmerex.PhotoX.weights.ContextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyUploadPresenter implements AdapterHost {
    /**
     * The models last given to the adapter; null until the first refresh completes, and until then
     * upload events change nothing.
     */
    private ArrayList<CementModel<?>> items;
    private SimpleCementAdapter adapter;
    private ContextProvider view;

    public MyUploadPresenter(ContextProvider view) {
        this.view = view;
        initAdapter();

        ObserverFacade.register(uploadListener);
    }

    /**
     * The click handler ignores models other than MyUploadItemModel, such as the empty-state
     * model.
     */
    private void initAdapter() {
        adapter = new SimpleCementAdapter();
        EmptyViewItemModel model = new EmptyViewItemModel();
        model.setIconRes(R.drawable.ic_empty_myupload);
        model.setDescription("最近暂无分享");
        adapter.setEmptyViewModel(model);

        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                if (model instanceof MyUploadItemModel) {
                    MyUploadItemModel item = (MyUploadItemModel)model;
                    // Inside onClick the name view refers to the clicked View parameter, so the
                    // presenter's field is reached through MyUploadPresenter.this.
                    MyUploadDetailActivity.start(MyUploadPresenter.this.view.getContext(), item.item.bundleId);
                }
            }
        });
    }

    @Override
    public SimpleCementAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onRefresh() {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                List<UploadTaskBean> list = new ArrayList<>();
                List<UploadHistoryDb> uploadHistories = UploadHistoryDb.query();

                for (UploadHistoryDb db : uploadHistories) {
                    list.add(new UploadTaskBean(db));
                }

                // drop fully uploaded tasks older than one day
                Iterator<UploadTaskBean> iterator = list.iterator();
                long createTime, nowTime;
                // Read once, so every task is compared against the same instant.
                nowTime = System.currentTimeMillis();
                while (iterator.hasNext()) {
                    UploadTaskBean taskBean = iterator.next();
                    // A task is removed only when its status is 2, its success count has reached
                    // its total, and its create_time, read as epoch milliseconds, is more than
                    // 86,400,000 ms old. For example, a complete task created 25 hours ago is
                    // removed, while one created 23 hours ago stays. A create_time that is not a
                    // number makes parseLong throw.
                    if (taskBean.uploadStatus == 2) {
                        if (taskBean.success_num >= taskBean.total) {
                            createTime = Long.parseLong(taskBean.create_time);
                            if (nowTime - createTime > 24 * 60 * 60 * 1000) {
                                iterator.remove();
                            }
                        }
                    }
                }

                items = buildItems(list);
                adapter.setModels(items);
                adapter.checkEmptyView();
                ObserverFacade.get(EventRegisterUpload.class).registerUploadListener();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Detaches the listener registered in the constructor, so later upload events no longer
        // touch the list.
        ObserverFacade.unregister(uploadListener);
    }

    /**
     * Reverses uploadList in place so the last history row comes first, then wraps each task in
     * one model; a null list gives an empty list.
     */
    private ArrayList<CementModel<?>> buildItems(List<UploadTaskBean> uploadList) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        if (uploadList != null) {
            Collections.reverse(uploadList);

            for (UploadTaskBean bean : uploadList) {

                list.add(new MyUploadItemModel(bean));

            }
        }
        return list;
    }

    private EventUpload uploadListener = new EventUpload() {
        @Override
        public void uploadEventNotify(UploadEvent event, ArrayList<UploadPhotoBean> photos) {
            // map the upload event type to the task's upload status
            switch (event.type) {
                // Types 1, 2, 5 and 6 set status 1, type 3 sets 2, and type 9 sets 3; other types
                // leave the rows unchanged. Every handled case forwards the event's success and
                // fail counts.
                case 1:
                    updateUploadProgress(event.bundleId, 1, event.successNum, event.failNum);
                    break;
                case 2:
                    updateUploadProgress(event.bundleId, 1, event.successNum, event.failNum);
                    break;
                case 3:
                    updateUploadProgress(event.bundleId, 2, event.successNum, event.failNum);
                    break;
                case 5:
                case 6:
                    updateUploadProgress(event.bundleId, 1, event.successNum, event.failNum);
                    break;
                case 9:
                    updateUploadProgress(event.bundleId, 3, event.successNum, event.failNum);
                    break;
            }

        }
    };

    /**
     * Updates only the first row whose bundle id matches. The status is always overwritten, but
     * counts are overwritten only when positive, so an event carrying 0 keeps the stored value.
     * For example, success_num 3 with an event successNum of 0 stays 3, while an event value of 5
     * replaces it. refreshStatus then redraws that row.
     */
    private void updateUploadProgress(String bundleId, int status, int successNum, int failNum) {
        if (items != null) {
            for (CementModel<?> item : items) {
                if (item instanceof MyUploadItemModel) {
                    MyUploadItemModel uploadItem = (MyUploadItemModel) item;
                    if (TextUtils.equals(uploadItem.item.bundleId, bundleId)) {
                        uploadItem.item.uploadStatus = status;
                        if (successNum > 0) {
                            uploadItem.item.success_num = successNum;
                        }
                        if (failNum > 0) {
                            uploadItem.item.fail_num = failNum;
                        }
                        uploadItem.refreshStatus();
                        return;
                    }
                }
            }
        }
    }

}
