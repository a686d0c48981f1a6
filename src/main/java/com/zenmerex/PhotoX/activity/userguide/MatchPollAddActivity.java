/*
 * Builds a three-column grid where the user collects photos for the image pool: a hint header, a
 * track row that opens MyFootprintAc, device photos grouped by date under title rows, and a
 * footer. For a new user whose guide flag is unset, server interest categories are also fetched
 * and inserted above the photos. Both loaders write into the shared items list and push it to the
 * adapter with updateDataList. A photo picked in MyFootprintAc is matched by this instance's
 * requestCode and added to the pool. The confirm button goes on only after at least 3 pool images
 * are uploaded.
 */
package com.zenmerex.PhotoX.activity.userguide;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.business.drifting_bottle.activity.UnlimitedPhotosActivity;
import com.business.drifting_bottle.callback.VoidCallback;
import com.business.drifting_bottle.helper.PicPoolManager;
import com.business.drifting_bottle.model.TrackViewItemModel;
import com.business.router.MeetRouter;
import com.business.router.account.AccountUtils;
import com.business.router.bean.PhotoNode;
import com.business.router.protocol.ImageDisplayProvider;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.FooterEmptyModel;
import com.component.ui.emptymodel.HeadInfoModel;
import com.component.ui.popup.PointDialog;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ObserverFacade;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.pickphoto.MyFootprintAc;
import com.zenmerex.PhotoX.adaptermodel.InterestGuideItemModel;
import com.zenmerex.PhotoX.adaptermodel.TitleModel;
import com.zenmerex.PhotoX.bean.PhotoGroup;
import com.zenmerex.PhotoX.bean.api.InterestDefaultApi;
import com.zenmerex.PhotoX.databinding.RecyclerSureBinding;
import com.zenmerex.PhotoX.util.PhotoUtils;
import com.zenmerex.PhotoX.util.SchedulerTransformers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 添加印记
 */

public class MatchPollAddActivity extends BaseBindActivity<RecyclerSureBinding> {

    /**
     * Headers and footer are added once in initData, while the data rows come from items through
     * updateDataList.
     */
    private SimpleCementAdapter adapter = new SimpleCementAdapter();
    /**
     * Shared by loadPhotos and loadInterestDefaults, which both change it in their result
     * callbacks.
     */
    private ArrayList<CementModel<?>> items = new ArrayList<>();
    /**
     * Random for each instance, and it may be negative because hashCode can be. It is only
     * compared for equality in onPhotoPicked.
     */
    private int requestCode = UUID.randomUUID().toString().hashCode();

    public static Intent newIntent() {

        return new Intent(UiUtils.getContext(), MatchPollAddActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        initStatusBar();
        binding.baseBar.tvTitle.setText("添加印记");

        // Three columns. The lookup below decides which rows take the full width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                CementModel model = adapter.getModel(position);
                if (model instanceof TitleModel ||
                        model instanceof FooterEmptyModel || model instanceof TrackViewItemModel ||
                        model instanceof HeadInfoModel) {

                    // Title, header, track and footer rows take all 3 spans, so each sits on its
                    // own line.
                    return 3;
                }

                // Photo and interest cells take one span, which gives three per row.
                return 1;
            }
        });

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        HeadInfoModel headInfoModel = new HeadInfoModel("添加有故事的印记，自然会遇到有趣的灵魂…", ScreenUtils.dpToPx(11.0F));
        adapter.addHeader(headInfoModel);

        adapter.addHeader(new TrackViewItemModel(new TrackViewItemModel.ActionListener() {

            @Override
            public void onAction() {

                // Passes requestCode so the pick result can be told apart from other screens'
                // picks in onPhotoPicked.
                MyFootprintAc.launchWithMode(MatchPollAddActivity.this, requestCode, 1);
            }
        }));
        adapter.addFooter(new FooterEmptyModel());
        // Photos load for every user. Interest defaults load only when the guide check below
        // passes.
        loadPhotos();

        if (MatchPollAddActivity.shouldShowAddGuide()) {

            // The overlay stays up until either callback of loadInterestDefaults hides it.
            showLoadingOverlay();
            loadInterestDefaults();
        }
        setupClickListeners();
    }

    private void loadPhotos() {

        // just(1) only starts the chain. The photo listing and grouping in map run on whichever
        // scheduler applySchedulers picks.
        Flowable.just(1).map(new Function<Integer, ArrayList<CementModel<?>>>() {

            @Override
            public ArrayList<CementModel<?>> apply(Integer integer) throws Exception {

                List<PhotoNode> photos = PhotoUtils.listPhotos();
                // Groups a copy of the listed photos by date.
                ArrayList<PhotoGroup> photoGroups = PhotoUtils.groupByDate((List<PhotoNode>) new ArrayList<PhotoNode>(photos).clone());
                // The consumer appends these to the shared items field on the main thread, where
                // loadInterestDefaults also edits it. Photo items therefore always follow interest items.
                return buildPhotoItems(photoGroups);
            }
        }).compose(SchedulerTransformers.<ArrayList<CementModel<?>>>applySchedulers()).subscribe(new Consumer<ArrayList<CementModel<?>>>() {

            @Override
            public void accept(ArrayList<CementModel<?>> cementModels) throws Exception {

                // Appends after any interest rows already inserted at the front.
                items.addAll(cementModels);
                adapter.updateDataList(items);
            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void setupClickListeners() {

        binding.baseBar.btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {

                VdsAgent.onClick(this, v);
                finish();
            }
        });

        binding.tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {

                VdsAgent.onClick(this, v);
                // For example, with 2 uploaded images the dialog shows and nothing else happens;
                // with 3 or more the guide is completed.
                if (PicPoolManager.getInstance().countUploaded() < 3) {

                    PointDialog dialog = new PointDialog(MatchPollAddActivity.this);
                    dialog.setTitleAndContent("提示", "为了你更好的体验MEET，请选择至少3张新手引导图", "确认", "");
                    dialog.show();
                } else {

                    // Setting this flag makes shouldShowAddGuide() false from now on, so later visits
                    // skip the interest defaults.
                    PreferenceHelper.getInstance().putBoolean("sp_default_img_add_guide", true);
                    // Notifies every registered VoidCallback observer before the next screen
                    // opens. This activity is not finished here.
                    ObserverFacade.get(VoidCallback.class).invoke();
                    startActivity(UnlimitedPhotosActivity.newGuideIntent());
                }
            }
        });

        // The listener is tied to this activity's lifecycle through ObserverFacade.
        ObserverFacade.registerWithLifecycle(this, new MyFootprintAc.PhotoPickListener() {

            @Override
            public void onPhotoPicked(int requestCode, List<PhotoNode> selectedPhotos, PhotoNode node, WeakReference<Activity> listener) {

                if (MatchPollAddActivity.this.requestCode == requestCode) {

                    // Only the single picked node goes into the pool. selectedPhotos and listener
                    // are not used.
                    MeetRouter.fetchRouter(ImageDisplayProvider.class).imgAddToPool(node.localPath, null);
                }
            }
        });
    }

    private void loadInterestDefaults() {

        InterestDefaultApi.post(new ResultCallback<Integer, InterestDefaultApi>() {

            @Override
            public void result(Integer status, InterestDefaultApi result) {

                // Inserted at index 0 so interest categories sit above device photos, whichever
                // load finishes first. The confirm button appears only on success; the failure
                // path calls hideLoadingOverlay() alone.
                items.addAll(0, buildInterestItems(result.data));
                adapter.updateDataList(items);
                // Scrolls to the top so the newly inserted interest rows are in view.
                binding.recyclerView.scrollToPosition(0);
                binding.tvSure.setVisibility(View.VISIBLE);
                hideLoadingOverlay();
            }
        }, new ResultCallback<Integer, String>() {

            @Override
            public void result(Integer status, String result) {

                hideLoadingOverlay();
            }
        });
    }

    /**
     * For each category, adds a title row and then one cell per image. A category with no images
     * adds only its title.
     */
    private ArrayList<CementModel<?>> buildInterestItems(InterestDefaultApi.CategoryResult result) {

        ArrayList<CementModel<?>> items = new ArrayList<>();
        for (InterestDefaultApi.Category cat : result.category) {

            items.add(new TitleModel(cat.name));
            for (InterestDefaultApi.Image2 image : cat.images) {

                items.add(new InterestGuideItemModel(image, 3));
            }
        }
        return items;
    }

    /**
     * Returns an empty list when photoGroups is null or empty, so the consumer appends nothing.
     */
    private ArrayList<CementModel<?>> buildPhotoItems(List<PhotoGroup> photoGroups) {

        ArrayList<CementModel<?>> items = new ArrayList<>();
        if(null != photoGroups && photoGroups.size() > 0) {

            for (PhotoGroup group : photoGroups) {

                items.add(new TitleModel(group.name));

                for (PhotoNode node : group.nodes) {

                    items.add(new InterestGuideItemModel(node, 3));
                }
            }
        }
        return items;
    }

    /**
     * True only for a newly registered user who has not yet passed the confirm step.
     */
    public static boolean shouldShowAddGuide() {

        return AccountUtils.isNewUserRegister() && !PreferenceHelper.getInstance().getBoolean("sp_default_img_add_guide");
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {

        return R.layout.activity_interest_guide;
    }
}
