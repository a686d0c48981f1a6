package com.zenmerex.PhotoX.callbacks;

import android.content.Context;

/**
 *生命周期
 */
public interface LifecycleHost {
  /**
   * Returns the LifecycleOwner under the name hideProgress.
   */
  android.arch.lifecycle.LifecycleOwner hideProgress();

  Context getContext();

}
