/*
 * Shows groups in a RecyclerView whose adapter and data come from GroupListPresenter. initData
 * creates the presenter, wires up the list and starts loading.
 */
package com.zenmerex.PhotoX.album.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.component.ui.fragment.BaseFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.album.presenter.GroupListPresenter;
import com.zenmerex.PhotoX.album.presenter.GroupPresenter;

public class GroupListFragment extends BaseFragment implements GroupListView {
    private RecyclerView recyclerView;

    private GroupPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_list;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        presenter = new GroupListPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(presenter.getAdapter());
        presenter.loadData();
    }

    /**
     * HomePhotoFragment calls this when its tab button is pressed on the group page; it asks the
     * presenter to add a group.
     */
    public void refreshData() {
        presenter.addGroup();
    }

    @Override
    public void onDestroy() {
        // Relies on initData having created the presenter.
        presenter.destroy();
        super.onDestroy();
    }
}
