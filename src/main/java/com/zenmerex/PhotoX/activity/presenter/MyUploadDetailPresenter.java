/*
 * Shows the photos of one upload bundle, lets the user open them in the image viewer, and resends
 * the photos whose status marks them as resendable. setLoadText records the bundle id, loads that
 * bundle's rows from UploadPhotoDb into uploadedPhotos, builds one list model per photo, and
 * recomputes failedPhotos, which drives the view's loading flag. The upload listener is registered
 * in the constructor and removed only by onLoadStart; while attached, it patches single items as
 * events for the same bundle arrive. onLoadEnd asks the user to confirm a resend, and resendPhotos
 * then regroups failedPhotos by bundle and hands them to UploadPhotoService.
 */
package com.zenmerex.PhotoX.activity.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.bean.PhotoItem;
import com.business.router.eventdispatch.upload.EventUpload;
import com.business.router.eventdispatch.upload.UploadEvent;
import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.localwork.TableCondition;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.popup.PointDialog;
import com.component.ui.popup.PointPopup;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.talvetra.mmutil.thread.MainThreadPoster;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.MyUploadDetailItemModel;
import com.zenmerex.PhotoX.callbacks.AdapterLoadView;
import com.zenmerex.PhotoX.dao.dao.UploadPhotoDb;
import com.zenmerex.PhotoX.service.UploadPhotoService;
import com.zenmerex.PhotoX.util.NetworkStateMonitor;
import com.zenmerex.PhotoX.weights.ContextStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class MyUploadDetailPresenter implements AdapterLoadView{
    /**
     * The bundle whose photos are shown; every incoming upload event's bundle id is compared
     * against it.
     */
    private String bundleId;
    /**
     * The models last handed to the adapter; null until setLoadText has run, and
     * updateUploadStatus does nothing while it is null.
     */
    private ArrayList<CementModel<?>> items;
    private SimpleCementAdapter adapter;

    /**
     * The beans loaded for the bundle, left in reversed order by buildItems so that index i
     * matches the i-th photo model in the adapter; failedPhotos holds references to these same
     * beans.
     */
    private List<UploadPhotoBean> uploadedPhotos = new ArrayList<>();
    private List<UploadPhotoBean> failedPhotos = new ArrayList<>();

    private ContextStatusListener view;

    public MyUploadDetailPresenter(ContextStatusListener view) {
        this.view = view;
        initAdapter();
        ObserverFacade.register(uploadListener);

    }

    /**
     * The click handler rebuilds the viewer list from uploadedPhotos on every click, so the viewer
     * gets the current paths and ids rather than a snapshot taken at load time.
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
                if (uploadedPhotos != null) {
                    ArrayList<PhotoItem> arrayList = new ArrayList<>();
                    for (int i = 0; i < uploadedPhotos.size(); ++i) {
                        arrayList.add(new PhotoItem(uploadedPhotos.get(i).path, "", uploadedPhotos.get(i).paramGuid,uploadedPhotos.get(i).paramGroupId));
                    }
                    // The clicked position is used as the start index, which lines up because
                    // uploadedPhotos and the adapter models share the same reversed order.
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgShare(arrayList, position);
                }
            }
        });
    }

    @Override
    public SimpleCementAdapter getLoadAdapter() {
        return adapter;
    }

    @Override
    public void setLoadText(String text) {
        // Stored before the posted work runs, so the upload listener starts filtering by this
        // bundle at once.
        bundleId = text;

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                List<UploadPhotoDb> photoDbs = UploadPhotoDb.query(new TableCondition() {
                    @Override
                    public String[] fields() {
                        return new String[]{
                                "bundle_id = "
                        };
                    }

                    @Override
                    public String[] values() {
                        return new String[]{
                                text
                        };
                    }
                });

                // Rows are appended to uploadedPhotos rather than replacing its contents, so it
                // keeps anything added before this call.
                for (UploadPhotoDb db : photoDbs) {
                    uploadedPhotos.add(db.transformUploadBean());
                }
                // buildItems reverses uploadedPhotos in place, so from here on the last stored row
                // comes first, both in the list and in the adapter.
                items = buildItems(uploadedPhotos);

                adapter.setModels(items);
                adapter.checkEmptyView();
                // Runs after the models are set, so the loading flag reflects the statuses just
                // loaded.
                updateFailedList();
            }
        });
    }

    @Override
    public void onLoadStart() {
        // Detaches the listener registered in the constructor; after this, upload events no longer
        // change any item.
        ObserverFacade.unregister(uploadListener);
    }

    @Override
    public void onLoadEnd() {
        // If netType is anything other than 1 and the user has not agreed yet, a dialog asks
        // before resending; otherwise a popup offers the resend. Both confirmations end in
        // resendPhotos, and cancelling either one does nothing.
        if (NetworkStateMonitor.netType != 1 && !NetworkStateMonitor.continueOnMobile) {
            PointDialog pointDialog = new PointDialog(UiUtils.getTopActivity());
            pointDialog.setContentAndButtons("目前处于移动网络，是否继续发送","发送","取消");
            pointDialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
                @Override
                public void onConfirm() {
                    // Saved both to preferences and to the static flag, so later calls in this
                    // process skip the dialog and take the popup path.
                    PreferenceHelper.getInstance().putBoolean("key_continue_on_mobile", true);
                    NetworkStateMonitor.continueOnMobile = true;
                    resendPhotos();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismissed() {

                }
            });
            pointDialog.show();
        } else {
            PointPopup pointPopup = new PointPopup(view.getContext());
            pointPopup.setTexts("重新发送失败的照片", "确定", null);
            pointPopup.setOnPointPopWindowListener(new PointPopup.PointPopupListener() {
                @Override
                public void onRightClick() {
                    resendPhotos();
                }

                @Override
                public void onLeftClick() {

                }
            });
            pointPopup.show();
        }
    }

    /**
     * Does nothing when no photo is marked failed. Each failed bean is reset to status 0 and put
     * into the set for its bundle; for example, failed beans A(b1), B(b2), C(b1) become b1 -> {A,
     * C} and b2 -> {B}. The map's key order follows the HashSet of ids, while each set keeps the
     * order of failedPhotos.
     */
    private void resendPhotos() {
        if (failedPhotos != null && failedPhotos.size() > 0) {
            HashSet<String> bundleIds = new HashSet<>();
            LinkedHashMap<String, LinkedHashSet<UploadPhotoBean>> resendPhotosMap = new LinkedHashMap<>();
            for (UploadPhotoBean bean : failedPhotos) {
                bean.uploadStatus = 0;
                bundleIds.add(bean.bundleId);
            }
            // group the failed photos by their bundle
            for (String bundleId : bundleIds) {
                LinkedHashSet<UploadPhotoBean> uploadPhotoSet = new LinkedHashSet<>();
                for (UploadPhotoBean bean : failedPhotos) {
                    if (TextUtils.equals(bundleId, bean.bundleId)) {
                        uploadPhotoSet.add(bean);
                    }
                }
                resendPhotosMap.put(bundleId, uploadPhotoSet);
            }

            UploadPhotoService.startUploadMap(view.getContext(), resendPhotosMap, false);

            // The beans reset to 0 are the same objects held in uploadedPhotos, so the redraw
            // shows their new status.
            adapter.notifyDataSetChanged();

            // Clearing the list means a second confirmation finds nothing to resend, and the
            // loading flag is turned off to match.
            failedPhotos.clear();
            view.setLoading(false);
        }
    }

    /**
     * Reverses the given list in place before wrapping each bean in a model, so the caller's list
     * is reordered too; a null list yields an empty model list.
     */
    private ArrayList<CementModel<?>> buildItems(List<UploadPhotoBean> uploadList) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        if (uploadList != null) {
            Collections.reverse(uploadList);

            for (UploadPhotoBean bean : uploadList) {
                list.add(new MyUploadDetailItemModel(bean));
            }
        }
        return list;
    }

    /**
     * Rebuilds failedPhotos from scratch from beans with status 2 or 4, and sets the view's
     * loading flag to true exactly when at least one such bean exists.
     */
    private void updateFailedList() {
        if (uploadedPhotos != null) {
            failedPhotos.clear();
            for (UploadPhotoBean bean : uploadedPhotos) {
                // photos with status 2 or 4 can be sent again
                if (bean.uploadStatus == 2 || bean.uploadStatus == 4) {
                    failedPhotos.add(bean);
                }
            }
            view.setLoading(failedPhotos.size() > 0);
        }
    }

    /**
     * Finds the first model whose photo path equals path, sets its status and refreshes only its
     * icon. Later models with the same path are left unchanged, and an unknown path changes
     * nothing.
     */
    private void updateUploadStatus(String path, int status) {
        if (items != null) {
            for (CementModel<?> item : items) {
                if (item instanceof MyUploadDetailItemModel) {
                    MyUploadDetailItemModel photoItem = (MyUploadDetailItemModel) item;
                    if (TextUtils.equals(photoItem.photo.path, path)) {
                        photoItem.photo.uploadStatus = status;
                        photoItem.updateStatusIcon();
                        return;
                    }
                }
            }
        }
    }

    private EventUpload uploadListener = new EventUpload() {
        @Override
        public void uploadEventNotify(UploadEvent event, ArrayList<UploadPhotoBean> photos) {
            // Events for any other bundle are dropped.
            if (!TextUtils.equals(event.bundleId, bundleId)) {
                return;
            }
            // map the upload event type to the photo's upload status
            switch (event.type) {
                // Type 3 only recomputes the failed list. Types 4, 5, 6 and 8 set statuses 1, 3, 2
                // and 4 on the photo named by firstPhotoPath, and other types are ignored; types 6
                // and 8 produce the two statuses that updateFailedList collects.
                case 3:
                    updateFailedList();
                    break;
                case 4:
                    updateUploadStatus(event.firstPhotoPath, 1);
                    break;
                case 5:
                    updateUploadStatus(event.firstPhotoPath, 3);
                    break;
                case 6:
                    updateUploadStatus(event.firstPhotoPath, 2);
                    break;
                case 8:
                    updateUploadStatus(event.firstPhotoPath, 4);
                    break;
            }
        }
    };

}
