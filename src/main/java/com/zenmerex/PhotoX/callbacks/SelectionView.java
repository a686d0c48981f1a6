/*
 * Permission flow contract: checks state and permissions, then receives request, granted or denied
 * calls.
 */
package com.zenmerex.PhotoX.callbacks;

public interface SelectionView {
  boolean isEnabledState();
  boolean hasPermissions(String... permission);

  void onRequest();

  void onGranted();

  void onDenied();
}
