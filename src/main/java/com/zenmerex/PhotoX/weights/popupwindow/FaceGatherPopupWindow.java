/*
 * Presents a slide-up, three-column grid of selectable photos, filled either from the device's
 * photo list or from an array of int ids. Loading builds item models inside an RxJava map step,
 * stores them in faceList and hands them to the adapter. Tapping an item reports either a resource
 * id or a file path to the OnFaceSelectListener, then animates the sheet away. Hiding ends in
 * dismiss through the up/down view's callback, and dismissal empties the loaded list so old photos
 * do not linger.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.business.router.bean.PhotoNode;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.popup.BasePopup;
import com.component.ui.webview.ScreenUtils;
import com.component.ui.weights.UpDownBaseView;
import com.component.util.AppUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.FaceNode;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adapter.SpaceItemDecoration;
import com.zenmerex.PhotoX.adaptermodel.FaceNodeitemModel;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 选择照片的弹窗
 */
public class FaceGatherPopupWindow extends BasePopup {
    private UpDownBaseView upDownView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SimpleCementAdapter adapter;
    /**
     * Keeps the models from the last load so onPopDismiss can clear them; it stays null until a
     * load has run its map step.
     */
    private ArrayList<CementModel<?>> faceList;

    private OnFaceSelectListener popupListener;

    public FaceGatherPopupWindow(Activity context) {
        super(context);
        upDownView = contentView.findViewById(R.id.updownview);
        titleView = contentView.findViewById(R.id.tv_title);
        upDownView.setOnUpDownListener(new UpDownBaseView.OnHiddenListener() {
            @Override
            public void onHidden() {
                dismiss();
            }
        });
        recyclerView = contentView.findViewById(R.id.recycler_view);
        // Top padding equal to the status bar height keeps the close row below the status bar.
        contentView.findViewById(R.id.llayout_close).setPadding(0, UiUtils.getStatusBarHeight(), 0, 0);
        contentView.findViewById(R.id.llayout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                upDownView.hide();
            }
        });
        initAdapter(context);
    }

    private void initAdapter(Activity context) {
        adapter = new SimpleCementAdapter();
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> model) {
                // With no listener set, a tap only hides the sheet.
                if (popupListener != null) {
                    FaceNodeitemModel faceNodeitemModel = (FaceNodeitemModel) model;
                    // A positive photoResId is reported with a null path; otherwise the node's
                    // path is reported with resId 0, so receivers can tell the two kinds apart by
                    // resId.
                    if (faceNodeitemModel.photoResId > 0){
                        popupListener.onFaceSelected(null,faceNodeitemModel.photoResId);
                    }else {
                        popupListener.onFaceSelected(faceNodeitemModel.faceNode.getPath(),0);
                    }
                }
                upDownView.hide();
            }
        });
        // Three columns with 2dp spacing; the decoration gets the same span count so its gaps line
        // up with the grid.
        int spanCount = 3;
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.addItemDecoration(new SpaceItemDecoration(spanCount, ScreenUtils.dpToPx(2)));
        recyclerView.setAdapter(adapter);
    }


    @SuppressLint("CheckResult")
    public void loadPhotosByPath(final String path) {
        titleView.setText("选择照片");
        // Deferred with post, so the photo query is set up after the current UI pass rather than
        // inside the caller.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Flowable.just(path).
                        map(new Function<String, ArrayList<CementModel<?>>>() {
                            @Override
                            public ArrayList<CementModel<?>> apply(String images) throws Exception {
                                // Each PhotoNode's localPath becomes a FaceNode path, so an empty
                                // device list yields an empty grid.
                                List<PhotoNode> list = PhotoUtils.getPhotoList(AppUtils.getAppContext());
                                List<FaceNode> faceList = new ArrayList<>();
                                for (PhotoNode photoNode : list) {
                                    FaceNode node = new FaceNode();
                                    node.setPath(photoNode.localPath);
                                    faceList.add(node);
                                }
                                // Assigned inside the map step, wherever applySchedulers runs it,
                                // before the result reaches the adapter.
                                FaceGatherPopupWindow.this.faceList = wrapFaceNodes(faceList);
                                return FaceGatherPopupWindow.this.faceList;
                            }
                        }).
                        compose(SchedulerTransformers.applySchedulers()).
                        subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                            @Override
                            public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
                                adapter.updateDataList(cementModels);
                            }
                        });

            }
        });
    }


    @SuppressLint("CheckResult")
    public void loadPhotosByIds(final int[] ids) {
        titleView.setText("选择照片");
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same deferred map-then-subscribe flow as loadPhotosByPath, with one
                // item built per int in the array.
                Flowable.just(ids).
                        map(new Function<int[], ArrayList<CementModel<?>>>() {
                            @Override
                            public ArrayList<CementModel<?>> apply(int[] images) throws Exception {
                                FaceGatherPopupWindow.this.faceList = wrapFaceIds(images);
                                return FaceGatherPopupWindow.this.faceList;
                            }
                        }).
                        compose(SchedulerTransformers.applySchedulers()).
                        subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                            @Override
                            public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {
                                adapter.updateDataList(cementModels);
                            }
                        });

            }
        });
    }

    /**
     * Builds one model per node, with the same 3 and 200dp arguments that wrapFaceIds uses, in the
     * input list's order.
     */
    private ArrayList<CementModel<?>> wrapFaceNodes(List<FaceNode> faceList) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        for (FaceNode faceNode : faceList) {
            list.add(new FaceNodeitemModel(faceNode, 3, ScreenUtils.dpToPx(200)));
        }
        return list;
    }

    private ArrayList<CementModel<?>> wrapFaceIds(int[] ids) {
        ArrayList<CementModel<?>> list = new ArrayList<>();
        for (int faceNodeId : ids) {
            list.add(new FaceNodeitemModel(faceNodeId, 3, ScreenUtils.dpToPx(200)));
        }
        return list;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_new_gather, null);
    }

    @Override
    public void onPopDismiss() {
        // Snaps the sheet to hidden so the next show animates from the closed state.
        upDownView.hideImmediately();
        // Clearing the list and pushing it to the adapter empties the grid; this is skipped when
        // nothing has been loaded yet.
        if (faceList != null) {
            faceList.clear();
            adapter.updateDataList(faceList);
        }

    }


    public void setOnPopupWindowListener(OnFaceSelectListener popupWindowListener) {
        this.popupListener = popupWindowListener;
    }

    public void show() {
        showPopup();
        // Posted so the slide-in runs after showPopup has attached the window.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                upDownView.show();
            }
        });
    }

    /**
     * 照片选择回调
     */
    public interface OnFaceSelectListener {
        /**
         * Exactly one argument carries the choice: either a path with resId 0, or a null path with
         * a positive resId.
         */
        void onFaceSelected(String path, int resId);
    }


}
