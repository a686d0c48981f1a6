/*
 * Paged list of the user's visitors plus a hint banner chosen from the user's signal count.
 * initData builds the list, then fires two independent requests: the first visitor page with a
 * loading overlay, and a signal fetch whose count drives updateEmptyView. Each page request starts
 * at loadedCount; a successful reply appends models to items, advances loadedCount, sets whether
 * more pages remain and hands the whole accumulated list to the adapter. Scrolling to the end
 * calls onLoadMore, which requests the next page without the overlay.
 */
package com.zenmerex.PhotoX.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.business.drifting_bottle.api.MySignalApi;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.ActivityStarter;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.adaptermodel.VisitorItemModel;
import com.zenmerex.PhotoX.bean.api.VisitorApi;
import com.zenmerex.PhotoX.databinding.SignalHintBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VisitorsAc extends BaseBindActivity<SignalHintBinding> implements LoadMoreRecyclerView.OnLoadMoreListener {
    private SimpleCementAdapter adapter;
    private static final String TAG = "VisitorsAc";
    private EmptyViewItemModel emptyViewModel;
    private List<CementModel<?>> items = new ArrayList<>();   //适配器数据
    private int loadedCount = 0;  //所有分页数据的条数
    /**
     * Kept as a String because the visitor API takes its paging arguments as strings.
     */
    private static String pageSize = "20"; //每页加载的条数

    public static Intent newIntent() {
        return new Intent(UiUtils.getContext(), VisitorsAc.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLightStatusBar();
        initTitleBar();
        initClickListeners();
        initRecyclerView();  //初始化列表视图
        setLoading(true);
        loadSignalCount();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleCementAdapter();
        binding.recyclerView.setAdapter(adapter);
        emptyViewModel = new EmptyViewItemModel();
        emptyViewModel.setIconRes(R.drawable.icon_empty);
        emptyViewModel.setTitle("没有数据哦");
        // checkEmptyView later shows this model when the list has no items.
        adapter.setEmptyViewModel(emptyViewModel);
        binding.recyclerView.setOnLoadMoreListener(this);
    }


    // 从loadedCount处加载下一页访客数据
    private void setLoading(boolean showLoading) {
        if (showLoading) {
            showLoadingOverlay();
        }
        // The offset is the number of visitors already received. Example: after pages of 20 and
        // 20, loadedCount is 40 and the next request asks for 20 starting at 40.
        VisitorApi.getVisitorsData(loadedCount+"", pageSize, new ResultCallback<Integer, VisitorApi>() {
            @Override
            public void result(Integer code, VisitorApi visitorApi) {
                // Replies arriving after the activity began finishing are dropped so the views are
                // not touched.
                if (isFinishing()) {
                    return;
                }
                if (visitorApi != null && visitorApi.getData() != null && visitorApi.getData().getUsers() != null) {
                    items.addAll(toItemModels(visitorApi.getData().getUsers()));
                }
                if (showLoading) {

                    hideLoadingOverlay();

                }
                if (visitorApi != null && visitorApi.getData() != null && visitorApi.getData().getUsers() != null) {
                    // The offset grows by the actual number returned, not by pageSize, so a short
                    // page of 7 moves it by 7.
                    loadedCount += visitorApi.getData().getUsers().size();
                    binding.recyclerView.completeLoadMore();
                    // remain > 0 keeps load-more enabled; 0 or less marks the last page.
                    adapter.setHasMore(visitorApi.getData().getRemain() > 0);
                    // items holds every page so far, so the adapter is refreshed with the full
                    // list rather than just the new page.
                    adapter.updateDataList(items);
                    adapter.checkEmptyView();
                }
            }
        }, new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer code, String s) {
                if (isFinishing()) {
                    return;
                }
                if (showLoading) {
                    hideLoadingOverlay();
                }
                // loadedCount is left as is on failure, so the next load-more retries the same
                // offset.
                binding.recyclerView.completeLoadMore();
            }
        });
    }

    private void loadSignalCount() {
        // Requests up to 20 signals from offset 0; only the size of the returned list is used.
        MySignalApi.fetchNetData(0,20,new ResultCallback<Integer,MySignalApi>(){

            @Override
            public void result(Integer code, MySignalApi mySignalApi) {
                int count=0;
                if(mySignalApi!=null&&mySignalApi.data!=null&&mySignalApi.data.singles!=null){
                    count=mySignalApi.data.singles.size();
                }
                updateEmptyView(count);

            }
        },new ResultCallback<Integer,String>(){
            @Override
            public void result(Integer code, String s) {
                // A failed request is treated as having no signals, which shows the first hint.
                updateEmptyView(0);
            }
        });

    }

    private void updateEmptyView(int count) {
        // 0 shows one hint, 1 to 10 another, and 11 or more hides the banner; for example, 12
        // signals hide it.
        if (count == 0) {
            binding.hintContainer.setVisibility(View.VISIBLE);
            binding.hintContent.setText("空荡荡的主页如何让他们了解你的有趣?");
        } else if (count > 0 && count <= 10) {
            binding.hintContainer.setVisibility(View.VISIBLE);
            binding.hintContent.setText("饱满的主页才能让Ta们知道你的有趣");
        } else {
            binding.hintContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Later pages load without the full-screen overlay; the list's own load-more state covers
        // them.
        setLoading(false);
    }

    private Collection<? extends CementModel<?>> toItemModels(List<VisitorApi.VisitorData.VisitorInfo> list) {
        // One VisitorItemModel per visitor, in reply order.
        List<CementModel<?>> items = new ArrayList<>();
        for (VisitorApi.VisitorData.VisitorInfo info : list) {
            items.add(new VisitorItemModel(info));
        }
        return items;
    }

    private void initClickListeners() {
        binding.titleBar.barLeftClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        binding.sendSignal.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens photo selection and finishes this screen, so going back from there does
                // not return here.
                ActivityStarter.startActivity(SelectPhotoActivity.newIntent());
                finish();
            }
        });
    }

    private void initTitleBar() {
        binding.titleBar.barLeftIcon.setImageResource(R.drawable.ic_hot_detail_left_arrow);
        binding.titleBar.barTitle.setText("谁看过我");
        binding.titleBar.barTitle.setTextColor(getResources().getColor(R.color.color_333333));
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_visitors;
    }
}
