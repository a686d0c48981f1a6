package com.zenmerex.PhotoX.callbacks;

import android.content.Context;

/**
 *生命周期
 */
public interface LifecycleHost {
  /**
   * Returns an f_2 value under the name hideProgress.
   */
  android.arch.lifecycle.f_2 hideProgress();

  Context getContext();

}
