/*
 * Declares a controller that is given a target string and produces a state View, plus a nested
 * Factory that creates controllers.
 */
package com.business.router.protocol;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public interface MyFootprintsStateContoller {
    void setTarget(String target);
    View fetchStateView(FragmentActivity activity);

    interface Factory{
        MyFootprintsStateContoller create();
    }
}
