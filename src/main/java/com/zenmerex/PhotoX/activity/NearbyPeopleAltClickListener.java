/*
 * Click listener that reports each click to VdsAgent and then passes the view to onFilterClick of
 * the NearbyPeopleAc it was built with.
 */
package com.zenmerex.PhotoX.activity;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class NearbyPeopleAltClickListener implements View.OnClickListener {

    private final NearbyPeopleAc activity;

    NearbyPeopleAltClickListener(NearbyPeopleAc activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onFilterClick(view);
    }
}
