/*
 * Click listener that reports each click to VdsAgent first, then forwards the clicked view to
 * onRefreshClick on the NearbyPeopleAc given at construction.
 */
package com.zenmerex.PhotoX.activity;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class NearbyPeopleRefreshClickListener implements View.OnClickListener {
    private final NearbyPeopleAc activity;

    NearbyPeopleRefreshClickListener(NearbyPeopleAc activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.activity.onRefreshClick(view);
    }
}
