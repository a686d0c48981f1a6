/*
 * Single-method contract that hands a Context to its callers.
 */
package com.zenmerex.PhotoX.callbacks;

import android.content.Context;

public interface ContextHolder {
  Context getContext();
}
