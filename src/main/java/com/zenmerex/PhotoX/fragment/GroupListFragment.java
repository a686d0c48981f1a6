/*
 * Shows groups in a vertical list, with GroupListPresenter supplying the adapter and receiving
 * start and stop calls. initViews looks up the recycler view, and initData, which uses it, builds
 * the presenter, attaches its adapter and calls onStart. onDestroy calls onStop, and
 * onViewStateRestored rebuilds a missing presenter so the null-guarded methods have one.
 */
package com.zenmerex.PhotoX.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.component.ui.fragment.BaseFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.GroupListPresenter;
import com.zenmerex.PhotoX.callbacks.AdapterListView;
import com.zenmerex.PhotoX.callbacks.ContextHolder;

public class GroupListFragment extends BaseFragment implements ContextHolder {
    private RecyclerView recyclerView;
    private AdapterListView presenter;

    @Override
    public void initData() {
        // The presenter is only held through the AdapterListView interface, so only that
        // interface's calls are used here.
        presenter = new GroupListPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(presenter.getListAdapter());
        presenter.onStart();
    }

    @Override
    public void initViews() {
        recyclerView = getView().findViewById(R.id.recycler_view);
    }

    public void showCreateGroupPopup() {
        // Calls made before initData or onViewStateRestored has created the presenter are ignored.
        if (presenter == null) return;
        presenter.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The guard covers a fragment destroyed before initData ran.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A presenter made here is not attached to the recycler view or started; it only gives
        // later calls a non-null target.
        if (presenter == null) {
            presenter = new GroupListPresenter(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_list;
    }

}
