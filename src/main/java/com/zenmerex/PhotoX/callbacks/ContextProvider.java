/*
 * Gives an app Context and receives an onAttach notification.
 */
package com.zenmerex.PhotoX.callbacks;

import android.content.Context;

public interface ContextProvider {
  Context getAppContext();

  void onAttach();
}
