package com.zenmerex.PhotoX.weights.popupwindow.share;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

/**
 * The share pane ShareWxCirclePresenter drives: friends, groups and radar (scan) pages.
 */
public interface ShareFriendsView {
    Activity getActivity();

    void setSendVisible(boolean visible);

    RecyclerView getFriendsRecyclerView();

    RecyclerView getGroupRecyclerView();

    RecyclerView getScanRecyclerView();

    void setTitleText(String names);

    void setSubTitleText(String names);

    void setTipText(String text);

    void showLoadingView();

    void loadClusterInfo();

    void shareToDefaultTarget();

    void showFriendsTab();

    void showGroupTab();
}
