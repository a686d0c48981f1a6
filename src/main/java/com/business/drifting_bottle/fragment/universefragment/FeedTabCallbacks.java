package com.business.drifting_bottle.fragment.universefragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Host side of FeedAdapter. Activity, recycler view and container are used from start() on.
 */
public interface FeedTabCallbacks {

    void setLoading(boolean loading);

    boolean isCurrentTab();

    ViewGroup getContainer();

    void hideLoading();

    FragmentActivity getActivity();

    RecyclerView getRecyclerView();

    Fragment getFragment();

    void onDataChanged();

    void loadMore();
}
