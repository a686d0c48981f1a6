/*
 * Fragment that shows the conversation list. A ConversationPresenter supplies the RecyclerView
 * adapter and loads messages, and its stopLoad is called when the fragment is destroyed. The
 * fragment also answers ScrollToTopCallback by jumping the list to position 0.
 */
package com.business.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.business.chat.R;
import com.business.chat.callback2.ScrollToTopCallback;
import com.business.chat.databinding.RecyclerImBinding;
import com.business.chat.presenter.ConversationPresenter;
import com.component.ui.fragment.BaseBindFragment;

public class ImFragment extends BaseBindFragment<RecyclerImBinding> implements ScrollToTopCallback {

    private ConversationPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_im;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The presenter must exist before getAdapter is called, and loading starts only after the
        // list has its layout manager and adapter.
        presenter = new ConversationPresenter(this);
        // With no item animator, list updates are applied without change animations.
        binding.messageRecycler.setItemAnimator(null);
        binding.messageRecycler.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        binding.messageRecycler.setAdapter(presenter.getAdapter());
        presenter.loadMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stopLoad();
    }

    @Override
    public void scrollToTop() {
        binding.messageRecycler.scrollToPosition(0);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebuilds the presenter only if none exists yet, keeping the one made in initListeners.
        if (presenter == null) {
            presenter = new ConversationPresenter(this);
        }
    }

    /**
     * Layout manager that catches any exception thrown while laying out children and prints it
     * instead of letting it propagate out of layout.
     */
    class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
