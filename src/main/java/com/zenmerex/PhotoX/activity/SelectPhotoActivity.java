/*
 * Shows the device's photos in a three-column grid grouped by date, with a full-width date header
 * per group and a camera tile after the first header. A tapped photo goes either to an
 * image-display provider or to the signal-send flow. initData sets up the toolbar, span lookup,
 * click listener and adapter, then calls loadPhotos. loadPhotos runs buildModels in a reactive
 * chain and hands the result to the adapter. The load's Disposable and the CameraModel are kept in
 * fields so onDestroy can dispose the load and clear the camera tile's callback.
 */
package com.zenmerex.PhotoX.activity;

import io.reactivex.Flowable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.activity.SignalSendActivity;
import com.business.drifting_bottle.dialog.PrivacyNoticeHelper;
import com.business.router.MeetRouter;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.CementViewHolder;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.webview.ScreenUtils;
import com.component.util.AppUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.CameraModel;
import com.zenmerex.PhotoX.adaptermodel.PhotoNodeModel;
import com.zenmerex.PhotoX.adaptermodel.TimeHeadModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.databinding.SignalPointBinding;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SelectPhotoActivity extends BaseBindActivity<SignalPointBinding> {
    /**
     * The span lookup and the click listener both read models from this adapter by position.
     */
    private SimpleCementAdapter adapter = new SimpleCementAdapter();

    /**
     * loadPhotos clears this list, then replaces the reference with the new list that buildModels
     * returns when photos exist.
     */
    private ArrayList<CementModel<?>> models = new ArrayList<>();

    private String selectedPath;
    /**
     * Holds the most recent camera tile; createCameraModel overwrites it on each call so onDestroy
     * clears the latest one.
     */
    private CameraModel cameraModel;
    private Disposable loadDisposable;

    public static Intent newIntent(){
        return new Intent(UiUtils.getContext(),SelectPhotoActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        binding.tvSignalPoint.setVisibility(View.VISIBLE);
        binding.baseBar.barIvLeftIcon.setImageResource(R.drawable.ic_toolbar_back);
        binding.baseBar.barIvRightIcon.setImageResource(R.drawable.icon_bar_point);
        binding.baseBar.barTvTitle.setText("分享你的故事");

        GridLayoutManager manager = new GridLayoutManager(this,3);
        // Date headers span all 3 columns so each group starts on a new row; every other model
        // takes one cell. For example, header, camera and 4 photos lay out as a header row, then
        // camera plus 2 photos, then 2 photos.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getModel(position) instanceof TimeHeadModel) {
                    return 3;
                }
                return 1;
            }
        });
        binding.recyclerView.setLayoutManager(manager);
        adapter.setOnItemClickListener(new CementAdapter.OnItemClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder viewHolder,
                          int position, @NonNull CementModel<?> model) {
                // Only photo tiles react; taps on headers or the camera tile do nothing here.
                if (model instanceof PhotoNodeModel) {
                    PhotoNodeModel nodeModel = (PhotoNodeModel) model;
                    openPhoto(view,nodeModel.photoNode.localPath);
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        loadPhotos();
        initListeners();

    }

    private void initListeners(){

        binding.baseBar.barFlayoutLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelectPhotoActivity.this.finish();
            }
        });

        binding.baseBar.barFlayoutRightClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PrivacyNoticeHelper helper = new PrivacyNoticeHelper(SelectPhotoActivity.this);
            }
        });

    }

    // Builds the grid models in the background and hands them to the adapter.
    private void loadPhotos() {
        // Flowable.just emits one dummy value so the map step runs exactly once, and its list
        // reaches the adapter in the subscriber.
        loadDisposable = Flowable.just(Integer.valueOf(1))
                .map(new Function<Integer, ArrayList<CementModel<?>>>() {
                    @Override
                    public ArrayList<CementModel<?>> apply(Integer unUserd) throws Exception {
                        models.clear();
                        List<PhotoNode> photoNodeList = PhotoUtils.getPhotoList(AppUtils.getAppContext());
                        // A null list shows only the camera tile; if groupByDate returns no
                        // groups, buildModels adds no camera tile either.
                        if (photoNodeList != null) {
                            ArrayList<PhotoGroup> photoGroups = PhotoUtils.groupByDate(photoNodeList);
                            models = buildModels(photoGroups);
                        } else {
                            models.add(createCameraModel());
                        }
                        return models;
                    }
                })
                .compose(SchedulerTransformers.<ArrayList<CementModel<?>>>applySchedulers())
                .subscribe(new Consumer<ArrayList<CementModel<?>>>() {
                    @Override
                    public void accept(ArrayList<CementModel<?>> showModels) throws Exception {
                        adapter.updateDataList(showModels);
                    }
                });
    }

    private ArrayList<CementModel<?>> buildModels(List<PhotoGroup> photoGroups) {
        ArrayList<CementModel<?>> models = new ArrayList<>();
        // The 4 dp spacing and the column count of 3 are passed to every photo tile so cell sizes
        // match the grid.
        int perSpace = ScreenUtils.dpToPx(4.0F);
        for (int i =  0; i < photoGroups.size(); i++) {
            models.add(new TimeHeadModel(photoGroups.get(i)));
            // The camera tile goes only after the first date header, so it appears once, at the
            // top.
            if (i == 0) {
                models.add(createCameraModel());
            }
            for (PhotoNode photoNode : photoGroups.get(i).nodes) {
                models.add(new PhotoNodeModel(photoNode,3,perSpace,false));
            }
        }
        return models;
    }

    private CementModel<?> createCameraModel() {
        cameraModel = new CameraModel(3);
        return cameraModel;
    }

    /**
     * The path is kept in selectedPath; the "key_display" extra defaults to false when absent, as
     * with an intent from newIntent, which leads to SignalSendActivity.
     */
    void openPhoto(View view,String path){
        selectedPath = path;
        if (getIntent().getBooleanExtra("key_display", false)) {
            MeetRouter.fetchRouter(ImageDisplayProvider.class).imgSureSignal(path, 1,view);
        } else {
            SignalSendActivity.checkGuidAndNavigate(path,SelectPhotoActivity.this,null,true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            TextUtils.isEmpty(selectedPath);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending load from delivering models to the adapter after the activity
        // is gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        // cameraModel stays null if loading has not yet reached createCameraModel.
        if(cameraModel != null){

            cameraModel.clearCallback();

        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_select_photo;
    }
}
