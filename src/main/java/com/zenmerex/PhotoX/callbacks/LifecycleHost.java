/*
 * Pairs a LifecycleOwner with a Context for callers that need both.
 */
package com.zenmerex.PhotoX.callbacks;

import android.content.Context;

/**
 *生命周期
 */
public interface LifecycleHost {
  /**
   * Returns the LifecycleOwner.
   */
  android.arch.lifecycle.LifecycleOwner getLifecycleOwner();

  Context getContext();

}
