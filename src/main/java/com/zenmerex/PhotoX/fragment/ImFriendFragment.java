/*
 * Shows the user's friends in a vertical list fed by ImFriendPresenter. initListeners creates the
 * presenter, attaches its adapter and starts loading, and onDestroy unregisters the presenter's
 * observer. Through LifecycleHost the presenter is given the host activity, not this fragment, as
 * its lifecycle owner.
 */
package com.zenmerex.PhotoX.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.component.ui.fragment.BaseBindFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.ImFriendPresenter;
import com.zenmerex.PhotoX.callbacks.LifecycleHost;
import com.zenmerex.PhotoX.databinding.ImFriendInviteBinding;

public class ImFriendFragment extends BaseBindFragment<ImFriendInviteBinding> implements LifecycleHost {
    private ImFriendPresenter presenter;

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The presenter is built before the adapter is requested and before loadFriends, which
        // fills that adapter.
        presenter = new ImFriendPresenter(this);
        binding.recyclerImFriend.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerImFriend.setAdapter(presenter.getAdapter());
        presenter.loadFriends();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This assumes a presenter exists; onViewStateRestored creates one if initListeners never
        // did.
        presenter.unregisterObserver();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (presenter == null) {
            presenter = new ImFriendPresenter(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_friend;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Anything the presenter observes with this owner follows the activity's lifecycle rather
        // than the fragment's, which is why onDestroy unregisters explicitly.
        return getActivity();
    }
}
