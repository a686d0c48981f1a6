/*
 * Host operations FeedAdapter uses: refresh and load-more indicators, a destroyed check, a root
 * layout for overlays, activity, fragment, list view, and scroll and guide hooks.
 */
package com.business.drifting_bottle.fragment.universefragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface FeedTabCallbacks {

    void setRefreshing(boolean refreshing);

    boolean isHostDestroyed();

    ViewGroup getRootLayout();

    void finishLoadMore();

    FragmentActivity getActivity();

    RecyclerView getRecyclerView();

    Fragment getFragment();

    void postScrollCheck();

    void showGuideIfVisible();
}
