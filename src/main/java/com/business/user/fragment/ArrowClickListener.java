/*
 * Click listener for the arrow icon that reports the click through VdsAgent and then passes the
 * same view to SignalDynamicFragment.onClick, which opens the signal list.
 */
package com.business.user.fragment;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ArrowClickListener implements View.OnClickListener {
  private final SignalDynamicFragment fragment;

  ArrowClickListener(SignalDynamicFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    fragment.onClick(view);
  }
}
