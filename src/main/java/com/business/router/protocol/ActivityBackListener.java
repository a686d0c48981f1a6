/*
 * Declares a back-navigation hook that receives the Activity concerned.
 */
package com.business.router.protocol;

import android.app.Activity;

public interface ActivityBackListener {

    void doBack(Activity act);

}
