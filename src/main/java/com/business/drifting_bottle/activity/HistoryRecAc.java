/*
 * Shows a paged, vertically scrolling list of past recommended users fetched from HistoryRecApi.
 * initData builds the toolbar, back button and recycler, then requests the first page, and later
 * pages are requested from the recycler's load-more callback. Each successful response appends
 * wrapped items to the shared items list and advances offset by the number of users received, so
 * the next request starts after them. After each page the adapter decides whether more pages exist
 * and whether to show its empty view.
 */
package com.business.drifting_bottle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.BottleListBinding;
import com.business.drifting_bottle.api.HistoryRecApi;
import com.business.drifting_bottle.api.PerDayRecApi;
import com.business.drifting_bottle.model.HistoryRecItemModel;
import com.component.network.callback.ResultCallback;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.emptymodel.EmptyViewItemModel;
import com.component.ui.weights.recyclerView.LoadMoreRecyclerView;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 历史推荐
 */
public class HistoryRecAc extends BaseBindActivity<BottleListBinding> implements
		LoadMoreRecyclerView.OnLoadMoreListener {
	private static final String TAG = "HistoryRecAc";

	/**
	 * The page size is sent to the API as a string, not a number.
	 */
	private static String PAGE_SIZE = "20";
	/**
	 * Count of users received so far, which is the start position sent with the next request.
	 */
	private int offset = 0;
	/**
	 * Holds every page loaded so far, and the adapter is always handed this whole list rather than
	 * only the new page.
	 */
	private List<CementModel<?>> items = new ArrayList<>();
	private SimpleCementAdapter adapter;

	private EmptyViewItemModel emptyModel;

	public static Intent newIntent() {
		return new Intent(UiUtils.getContext(), HistoryRecAc.class);
	}

	@Override
	protected int getLayoutId(Bundle savedInstanceState) {
		return R.layout.ac_history_rec;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initStatusBar();
		setupToolbar();
		setupBackButton();
		setupRecycler();
		// The recycler, adapter and listener must exist before this first request, because its
		// callback writes into them.
		setLoading(true);
	}

	private void setupRecycler() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		binding.recyclerView.setLayoutManager(layoutManager);
		adapter = new SimpleCementAdapter();
		binding.recyclerView.setAdapter(adapter);
		emptyModel = new EmptyViewItemModel();
		emptyModel.setIconRes(R.drawable.icon_empty);
		emptyModel.setDescription("没有数据哦");
		adapter.setEmptyViewModel(emptyModel);
		binding.recyclerView.setOnLoadMoreListener(this);
	}

	/**
	 * loading is true only for the first request from initData, and load-more passes false.
	 * showLoadingOverlay therefore runs once, and hideLoadingOverlay answers it on both success and
	 * failure.
	 */
	private void setLoading(final boolean loading) {
		if (loading) {
			showLoadingOverlay();
		}
		HistoryRecApi.getHistoryRec(offset, PAGE_SIZE, new ResultCallback<Integer, HistoryRecApi>() {
			@Override
			public void result(Integer integer, HistoryRecApi historyRecApi) {
				// The response may arrive while the activity is finishing, and then no views are
				// touched.
				if (isFinishing()) {
					return;
				}
				if (loading) {
					hideLoadingOverlay();
				}
				// A response with no user list only stops the load-more spinner and leaves offset
				// and items unchanged, so a later load-more asks for the same offset again.
				if (historyRecApi == null || historyRecApi.getData() == null
						|| historyRecApi.getData().getUsers() == null) {
					binding.recyclerView.completeLoadMore();
					return;
				}
				items.addAll(toItemModels(historyRecApi.getData().getUsers()));
				// For example, two pages of 20 users leave offset at 40.
				offset += historyRecApi.getData().getUsers().size();
				binding.recyclerView.completeLoadMore();
				// Load-more stays enabled only while the server reports a more value above zero.
				adapter.setHasMore(historyRecApi.getData().getMore() > 0);
				adapter.updateDataList(items);
				adapter.checkEmptyView();
			}
		}, new ResultCallback<Integer, String>() {
			@Override
			public void result(Integer integer, String s) {
				if (isFinishing()) {
					return;
				}
				if (loading) {
					hideLoadingOverlay();
				}
				// On failure only the spinner is stopped, and offset is unchanged so the next
				// load-more retries the same page.
				binding.recyclerView.completeLoadMore();
			}
		});
	}

	/**
	 * Wraps each PerDayRecInfo in a HistoryRecItemModel and keeps the server's order.
	 */
	private Collection<? extends CementModel<?>> toItemModels(List<PerDayRecApi.PerDayRecInfo> data) {
		List<CementModel<?>> models = new ArrayList<>();
		for (PerDayRecApi.PerDayRecInfo perDayRecInfo : data) {
			models.add(new HistoryRecItemModel(perDayRecInfo));
		}
		return models;
	}

	@Override
	public void onLoadMore() {
		setLoading(false);
	}

	private void setupBackButton() {
		binding.baseBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	private void setupToolbar() {
		binding.baseBar.backIcon.setImageResource(R.drawable.ic_toolbar_back);
		binding.baseBar.titleText.setText("历史推荐");
		binding.baseBar.titleText.setTextColor(getResources().getColor(R.color.color_333333));
	}
}
