/*
 * Passes every click it receives to PickOnePhotoAc.onClick after reporting it to VdsAgent, so the
 * activity's switch on the view id decides what happens, here the back button.
 */
package com.zenmerex.PhotoX.activity.pickphoto;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class GotoBackClickListener implements View.OnClickListener {

    private final PickOnePhotoAc activity;

    GotoBackClickListener(PickOnePhotoAc act) {
        super();
        activity = act;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        activity.onClick(view);
    }


}
