package com.zenmerex.PhotoX.callbacks;

/**
 * View contract with separate finish and completeLoadMore calls, both without arguments.
 */
public interface FinishableView {
  void finish();

  void completeLoadMore();
}
