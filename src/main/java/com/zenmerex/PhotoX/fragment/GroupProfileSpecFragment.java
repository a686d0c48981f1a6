/*
 * Shows all members of the current group in a five-column grid. The member list is read from a
 * GroupProfileViewModel scoped to the activity, so any other component asking that activity's
 * provider sees the same data. initViews caches the activity and the grid, and initData then
 * builds a GroupProfilePresenter with the activity's groupId and an inner host. initData renders
 * the current members, and the list is shown again each time the fragment becomes visible to the
 * user.
 */
package com.zenmerex.PhotoX.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.component.ui.fragment.BaseFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.GroupProfileActivity;
import com.zenmerex.PhotoX.activity.presenter.GroupProfilePresenter;
import com.zenmerex.PhotoX.activity.presenter.GroupProfileViewModel;
import com.zenmerex.PhotoX.callbacks.ActivityView;

public class GroupProfileSpecFragment extends BaseFragment {
    RecyclerView recyclerView;
    GroupProfilePresenter presenter;
    GroupProfileViewModel viewModel;
    GroupProfileActivity activity;

    @Override
    public void initData() {
        // The ViewModel is fetched with the activity as owner, not this fragment, so it is shared
        // across the activity.
        viewModel = ViewModelProviders.of(getActivity()).get(GroupProfileViewModel.class);
        // This reads groupId from the activity cached in initViews, so initViews must run first.
        this.presenter = new GroupProfilePresenter(new GroupProfileHostImpl(), this.activity.groupId);
        // Removing the item animator means a re-render replaces rows without change animations.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setAdapter(presenter.getPrimaryAdapter());
        // This is set before the first showMembers call so that even the first render uses it.
        this.presenter.maxDisplayCount = -1;
        this.presenter.showMembers(viewModel.members.getValue());
    }

    @Override
    public void initViews() {
        this.activity = (GroupProfileActivity) getActivity();
        recyclerView = getView().findViewById(R.id.simple_group_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before initData sets the presenter, visibility changes are ignored; after that, each
        // time the fragment is shown it redraws from whatever the ViewModel holds then.
        if (isVisibleToUser && this.presenter != null) {
            this.presenter.showMembers(viewModel.members.getValue());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_simple_group;
    }

    /**
     * The presenter's view callbacks: the activity and the loading overlay are forwarded to the
     * hosting GroupProfileActivity, and the name, count and loading-flag calls are accepted but do
     * nothing.
     */
    class GroupProfileHostImpl implements ActivityView {

        @Override
        public Activity getActivity() {
            return GroupProfileSpecFragment.this.getActivity();
        }

        @Override
        public void showLoadingOverlay() {
            GroupProfileSpecFragment.this.activity.showLoadingOverlay();
        }

        @Override
        public void hideLoadingOverlay() {
            GroupProfileSpecFragment.this.activity.hideLoadingOverlay();
        }

        @Override
        public void showName(String name) {

        }

        @Override
        public void showCount(int count) {

        }

        @Override
        public void setLoading(boolean b) {

        }
    }
}
