package com.zenmerex.PhotoX.callbacks;

/**
 * View contract with one load-finished callback and one empty-state callback.
 */
public interface LoadingView {
    void completeLoadMore();
    void showEmpty();
}
