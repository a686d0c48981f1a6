/*
 * Click listener that passes each click to the VdsAgent hook first, then hands the clicked view to
 * the model's onItemClicked.
 */
package com.zenmerex.PhotoX.adaptermodel;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HeadClickListener implements View.OnClickListener {

  private final PeopleDetailHeadModel model;

  HeadClickListener(PeopleDetailHeadModel model) {
    this.model = model;
  }

  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    model.onItemClicked(v);
  }
}
