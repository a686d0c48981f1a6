/*
 * Shows a vertical list of IM friends whose rows and data come from an ImFriendPresenter. initView
 * creates the presenter with this fragment as its view, attaches a LinearLayoutManager and the
 * presenter's adapter to the recycler view, and only then calls loadData, so loaded rows land in
 * an adapter already on screen.
 */
package com.zenmerex.PhotoX.im;

import android.support.v7.widget.LinearLayoutManager;

import com.component.ui.fragment.BaseBindFragment;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.ImFriendFragmentBinding;
import com.zenmerex.PhotoX.im.presenter.ImFriendPresenter;
import com.zenmerex.PhotoX.im.view.ImFriendView;

public class ImFriendFragment extends BaseBindFragment<ImFriendFragmentBinding> implements ImFriendView {
    private ImFriendPresenter presenter;

    @Override
    public void initView() {
        super.initView();
        this.presenter = new ImFriendPresenter(this);
        ((ImFriendFragmentBinding) this.binding).recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((ImFriendFragmentBinding) this.binding).recyclerView.setAdapter(this.presenter.getAdapter());
        this.presenter.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initView, so this assumes initView ran before the fragment
        // is destroyed.
        this.presenter.destroy();
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im_friend;
    }
}
