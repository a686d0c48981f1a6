/*
 * Click listener that first reports each click to the GrowingIO VdsAgent, then passes the same
 * view to onBackClick of the ChoosePhotosActivity given at construction.
 */
package com.zenmerex.PhotoX.activity;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChoosePhotosClickListener implements View.OnClickListener {

    private final ChoosePhotosActivity activity;

    ChoosePhotosClickListener(ChoosePhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onBackClick(view);
    }
}
