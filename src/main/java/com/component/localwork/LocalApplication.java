/*
 * Keeps a static reference to the running Application instance once onCreate has run.
 */
package com.component.localwork;

import android.support.multidex.MultiDexApplication;

public class LocalApplication extends MultiDexApplication {

    public static LocalApplication localApplication = null;

    @Override
    public void onCreate() {
        super.onCreate();
        localApplication = this;
    }

}
