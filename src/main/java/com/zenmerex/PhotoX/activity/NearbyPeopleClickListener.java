/*
 * Click listener that reports each click to VdsAgent and then passes the view to onBackClick of
 * the NearbyPeopleAc it was built with.
 */
package com.zenmerex.PhotoX.activity;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class NearbyPeopleClickListener implements View.OnClickListener {

    private final NearbyPeopleAc activity;

    NearbyPeopleClickListener(NearbyPeopleAc activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onBackClick(view);
    }
}
