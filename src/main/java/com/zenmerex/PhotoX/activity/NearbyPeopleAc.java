/*
 * Shows nearby users in a hive-style grid, 30 per page. It works in one of two modes: for a given
 * image when an image guid is passed, or around the device's location filtered by gender, feed and
 * avatar-verification values kept in preferences. initData picks the mode. Image mode loads at
 * once and shows the image's place and coordinates. Location mode first asks LocationHelper for a
 * fix and loads once one arrives. Each loaded page is appended to allItems and advances offset.
 * Next page requests from offset, while previous page drops the shown page from allItems and
 * redisplays the last 30 that remain.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.business.drifting_bottle.api.NearbyApi;
import com.business.drifting_bottle.model.NearbyPeopleItemHeaderModel;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.layoutmanager.HiveLayoutManager;
import com.component.ui.webview.ScreenUtils;
import com.component.util.LocationHelper;
import com.component.util.PreferenceHelper;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.NearbyPeopleItemModel;
import com.zenmerex.PhotoX.databinding.NearbyBinding;
import com.zenmerex.PhotoX.weights.popupwindow.NearbyFilterPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearbyPeopleAc extends BaseBindActivity<NearbyBinding> 
        implements NearbyFilterPopup.FilterResultListener {
    
    private static final String TAG = "NearbyPeopleAc";

    private HiveLayoutManager layoutManager;
    private SimpleCementAdapter adapter;

    /**
     * Sent as the page size. It also caps the next-page check and sizes the slice shown by
     * previous page.
     */
    private final int pageSize = 30;

    /**
     * Every page fetched so far, in order; going back removes the page that was being shown.
     */
    private List<CementModel<?>> allItems = new ArrayList<>();

    /**
     * The number of items fetched and still kept, sent as the request start.
     */
    private int offset = 0;

    /**
     * The page on screen; null until the first successful response.
     */
    private List<CementModel<?>> currentPageItems;

    private NearbyFilterPopup filterPopup;

    /**
     * Read from preferences when the activity is constructed, with defaults 1, 0 and 0;
     * onFilterApplied writes them back.
     */
    private int genderType = PreferenceHelper.getInstance().getInt("key_nearby_people_filter_gender_type", 1);
    private int hasFeed = PreferenceHelper.getInstance().getInt("key_nearby_people_filter_has_feed", 0);
    private int avatarVerified = PreferenceHelper.getInstance().getInt("key_nearby_people_filter_avatar_verified", 0);

    /**
     * Stays 0 until a successful location fix, and image mode never sets it.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Built from the intent extras. A null or empty imgGuid selects location mode.
     */
    private NearbyPeopleItemHeaderModel.LocationInfo headerData;

    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), NearbyPeopleAc.class);
    }

    /**
     * Packs the extras that parseIntentArgs reads back, which puts the screen in image mode.
     */
    public static Intent buildIntent(String imgGuid, String poi, double lng, double lat) {
        Intent intent = newIntent();
        intent.putExtra("key_img_guid", imgGuid);
        intent.putExtra("key_img_poi", poi);
        intent.putExtra("key_img_lng", lng);
        intent.putExtra("key_img_lat", lat);
        return intent;
    }

    @Override
    protected int getLayoutId(Bundle bundle) {
        return R.layout.ac_nearby_people;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showClickableLoading();
        binding.rootLayout.setPadding(0, UiUtils.getStatusBarHeight(), 0, 0);
        setStatusBarColor(Color.parseColor("#000000"));

        binding.baseBar.barIvRightIcon.setImageResource(R.drawable.icon_bar_more);
        binding.baseBar.barTvTitle.setText("附近活跃");
        binding.baseBar.barTvTitle.setTextColor(getResources().getColor(R.color.color_ffffff));

        parseIntentArgs();
        initClickListeners();
        initRecyclerView();
        if (headerData != null && !StringUtils.isEmpty(headerData.imgGuid)) {
            loadFirstPage();
            // The filter button is hidden in image mode because the image request sends no filter
            // values.
            binding.baseBar.barFlayoutRightClick.setVisibility(View.INVISIBLE);
            // Coordinates count only when above zero, e.g. no poi with lng 0 and lat 0 hides the
            // info container.
            if (StringUtils.isEmpty(headerData.poi)
                    && !(headerData.lng > 0)
                    && !(headerData.lat > 0)) {
                binding.nearbyImgInfoContainer.setVisibility(View.GONE);
            } else {
                binding.nearbyImgInfoContainer.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(headerData.poi)) {
                    binding.tvPoi.setText(headerData.poi);
                }
                if (headerData.lng > 0 || headerData.lat > 0) {
                    // Latitude is printed before longitude, each to two decimals, e.g. lat 31.2304
                    // and lng 121.4737 give "31.23,121.47".
                    binding.tvLocation.setText(
                            String.format("%.2f", headerData.lat)
                                    + "," + String.format("%.2f", headerData.lng));
                }
            }
        } else {
            // Location mode: the first page is requested only after a location fix succeeds.
            setLoading(true);
        }
    }

    private void loadFirstPage() {
        loadNearbyPeople(true);
    }

    private void parseIntentArgs() {
        if (getIntent() != null) {
            headerData = new NearbyPeopleItemHeaderModel.LocationInfo();
            headerData.imgGuid = getIntent().getStringExtra("key_img_guid");
            headerData.poi = getIntent().getStringExtra("key_img_poi");
            headerData.lng = getIntent().getDoubleExtra("key_img_lng", 0);
            headerData.lat = getIntent().getDoubleExtra("key_img_lat", 0);
        }
    }

    private void initRecyclerView() {
        layoutManager = new HiveLayoutManager();
        layoutManager.setSpacing(ScreenUtils.dpToPx(27.7f));
        binding.recyclerView.setLayoutManager(layoutManager);

        adapter = new SimpleCementAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * The isInit flag passes through to loadNearbyPeople. On success the coordinates are stored
     * first, so buildRequestParams sends the fresh fix.
     */
    private void setLoading(boolean isInit) {
        showLoadingOverlay();
        LocationHelper.requestLocation(address -> {
            // A null address or a failed one (LocationHelper's errorCode, at 0,0) ends the loading
            // state here: no request is made and no further step runs.
            if (address == null || address.errorCode != LocationHelper.ERROR_NONE) {
                hideLoadingOverlay();
                return;
            }

            latitude = address.latitude;
            longitude = address.longitude;
            hideLoadingOverlay();
            loadNearbyPeople(isInit);
        });
    }

    private void loadNearbyPeople(boolean isInit) {
        // A first-page load resets offset to 0 and empties allItems, the shown page and the
        // adapter before requesting.
        if (isInit) {
            offset = 0;
            allItems.clear();
            if (currentPageItems != null) {
                currentPageItems.clear();
            }
            adapter.clearData();
        }

        showLoadingOverlay();

        Map<String, String> params = buildRequestParams();

        // The request is bound to this activity's lifecycle. On error the overlay is only hidden,
        // so the shown page, allItems and offset are unchanged.
        NetworkHelper.postWithLifecycle(this, buildRequestUrl(), params, new ResultCallback<Integer, NearbyApi>() {
            @Override
            public void result(Integer integer, NearbyApi model) {
                hideLoadingOverlay();

                // A response without data or users leaves every list and the offset as they were.
                if (model == null
                        || model.getData() == null
                        || model.getData().getUsers() == null) {
                    return;
                }

                // 转换数据
                currentPageItems = convertToModels(model.getData().getUsers());
                allItems.addAll(currentPageItems);
                adapter.updateDataList(currentPageItems);

                offset += currentPageItems.size();

                int currentCount = currentPageItems.size();
                boolean hasMore = model.getData().getMore() == 1;

                // A short page ends paging even if the server reports more, e.g. more == 1 with 12
                // users hides the next button.
                if (hasMore && currentCount < pageSize) {
                    hasMore = false;
                }

                // The first page passes false, which hides the previous button; later pages show
                // it.
                updateViewVisibility(!isInit, hasMore);

                // recycleView 回到顶部
                binding.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.recyclerView.scrollToPosition(0);
                    }
                });
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String msg) {
                hideLoadingOverlay();
            }
        });
    }

    /**
     * Image mode sends offset, page size and guid. Location mode sends offset, page size, the
     * three filters and the stored coordinates.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> param;
        if (headerData != null && !StringUtils.isEmpty(headerData.imgGuid)) {
            param = NearbyApi.getNearbyParamsOfImg(offset, pageSize, headerData.imgGuid);
        } else {
            param = NearbyApi.getParams(offset, pageSize, genderType, hasFeed, avatarVerified, latitude, longitude);
        }
        return param;
    }

    /**
     * Chosen by the same test as buildRequestParams, so the path and the parameters always belong
     * to the same mode.
     */
    private  String buildRequestUrl() {
        String url;
        if (headerData != null && !StringUtils.isEmpty(headerData.imgGuid)) {
            url = APIConfigForMeet.getUrl("/user/nearby/image_user");
        } else {
            url = APIConfigForMeet.getUrl("/user/nearby/items");
        }
        return url;
    }

    /**
     * Wraps each user in a NearbyPeopleItemModel and keeps the server's order.
     */
    private List<CementModel<?>> convertToModels(List<NearbyApi.NearbyData.NearbyUser> users) {
        List<CementModel<?>> models = new ArrayList<>();
        for (NearbyApi.NearbyData.NearbyUser user : users) {
            models.add(new NearbyPeopleItemModel(user));
        }
        return models;
    }

    /**
     * 初始化所有点击事件监听器
     */
    private void initClickListeners() {
        binding.baseBar.barFlayoutLeftClick.setOnClickListener(this::onBackClick);
        binding.baseBar.barFlayoutRightClick.setOnClickListener(this::onFilterClick);
        binding.ivPreviousPage.setOnClickListener(this::onLoadPrevious);
        binding.tvNextPage.setOnClickListener(this::onRefreshClick);
    }

        // 返回按钮点击处理
    final void onBackClick(View v) {
        finish();
    }

        // 过滤按钮点击处理
    final void onFilterClick(View v) {
        showFilterPopup();
    }

        // 上一页点击处理
    final void onLoadPrevious(View v) {
        // Does nothing when no page is shown, either null or empty.
        if (CollectionsUtil.isEmpty(currentPageItems)) {
            return;
        }

        allItems.removeAll(currentPageItems);

        currentPageItems = new ArrayList<>();
        // subList needs at least pageSize items left. For example, 70 kept items with a last page
        // of 10 leave 60, and items 30 to 59 are shown.
        currentPageItems.addAll(allItems.subList(allItems.size() - pageSize, allItems.size()));
        adapter.updateDataList(currentPageItems);

        // 60 / 30 = 2 keeps the previous button visible, and 30 / 30 = 1 hides it. The next button
        // is always shown after going back.
        updateViewVisibility(allItems.size() / pageSize > 1, true);

        // The next request fetches after the pages left, e.g. from 60 after leaving a last page of 10.
        offset = allItems.size();

        binding.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                binding.recyclerView.scrollToPosition(0);
            }
        });
    }

        // 下一页点击处理
    final void onRefreshClick(View v) {
        // Continues from offset without clearing the earlier pages.
        loadNearbyPeople(false);
    }

    /**
     * The first flag actually drives the previous button; the container is hidden only when both
     * flags are false.
     */
    private void updateViewVisibility(boolean hasItems, boolean hasMore) {
        // 控制分页按钮容器
        if (!hasItems && !hasMore) {
            binding.llPageContainer.setVisibility(View.GONE);
        } else {
            binding.llPageContainer.setVisibility(View.VISIBLE);
        }

        // 控制上一页按钮
        binding.ivPreviousPage.setVisibility(hasItems ? View.VISIBLE : View.GONE);

        // 控制下一页按钮
        binding.tvNextPage.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    private void showFilterPopup() {
        if (filterPopup == null) {
            // Built once at half strength and reused, with this activity as its result listener.
            filterPopup = new NearbyFilterPopup(this, 0.5f);
            filterPopup.setResultListener(this);
        }
        // Hands the current filter values to the popup each time it is opened.
        filterPopup.applyFilter(genderType, hasFeed, avatarVerified);
    }

    @Override
    public void onFilterApplied(int genderType, int hasFeed, int avatarVerified) {
        // An unchanged filter neither saves nor reloads.
        if (this.genderType == genderType
                && this.hasFeed == hasFeed
                && this.avatarVerified == avatarVerified) {
            return;
        }

        this.genderType = genderType;
        this.hasFeed = hasFeed;
        this.avatarVerified = avatarVerified;

        // Saved so that the next instance of this screen starts with the same filter.
        PreferenceHelper.getInstance().putInt("key_nearby_people_filter_has_feed", this.hasFeed);
        PreferenceHelper.getInstance().putInt("key_nearby_people_filter_avatar_verified", this.avatarVerified);
        PreferenceHelper.getInstance().putInt("key_nearby_people_filter_gender_type", this.genderType);
        MDLog.i(TAG, "genderType" + genderType + ",hadFeed:" + hasFeed + ",avatarVerified:" + avatarVerified);
        // Reloads from the first page with the coordinates already stored, without a new location
        // request.
        loadNearbyPeople(true);
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }
}
