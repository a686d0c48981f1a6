/*
 * Shows a grid list that is described entirely by a TableConfig, and setConfig must supply that
 * config before initViews runs. initViews finds the RecyclerView in the activity's layout and
 * builds the adapter and the grid layout manager. initData attaches the layout manager and loads
 * the items. applyConfig later pushes a changed span lookup and item list into the existing
 * adapter.
 */
package com.zenmerex.PhotoX.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.component.ui.cement.CementAdapter;
import com.component.ui.cement.CementModel;
import com.component.ui.cement.SimpleCementAdapter;
import com.component.ui.fragment.BaseFragment;
import com.zenmerex.PhotoX.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class TableFragment extends BaseFragment {
    public RecyclerView recyclerView;

    GridLayoutManager layoutManager;

    SimpleCementAdapter adapter;

    TableConfig config;

    public void setConfig(TableConfig config){
        this.config = config;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.tableview);
        layoutManager = new GridLayoutManager(getActivity(),config.spanCount);
        adapter = new SimpleCementAdapter();
        // Stable ids are set before setAdapter, because RecyclerView rejects this change once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        if(config.clickListener != null){
            adapter.setOnItemClickListener(config.clickListener);
        }
        recyclerView.setAdapter(adapter);
        if(config.itemDecoration!=null){
            recyclerView.addItemDecoration(config.itemDecoration);
        }
        if(config.scrollListener!=null){
            recyclerView.addOnScrollListener(config.scrollListener);
        }

    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(config.spanSizeLookup);
        adapter.setModels(config.items);
    }

    /**
     * A plain holder for the grid settings. Null click, decoration or scroll listeners are simply
     * skipped by initViews.
     */
    public static class TableConfig{
        public int spanCount;
        public GridLayoutManager.SpanSizeLookup spanSizeLookup;
        public RecyclerView.ItemDecoration itemDecoration;
        public List<CementModel<?>> items;
        public CementAdapter.OnItemClickListener clickListener;
        public RecyclerView.OnScrollListener scrollListener;
    }

    /**
     * Only the span lookup and the items are read again here. spanCount, the decoration and the
     * listeners stay as initViews set them.
     */
    public void applyConfig() {
        layoutManager.setSpanSizeLookup(config.spanSizeLookup);
        adapter.setModels(config.items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_table;
    }
}
