/*
 * Keeps the application Context and passes a Context on to native code.
 */
package com.dorviria.xeengine.sensor;

import android.content.Context;

import com.dorviria.xeengine.XEngine;

public class XESensorHelper {

    private static Context appContext;

    /**
     * Throws on null, then hands the application context to XEngine.init, which in turn calls
     * setContext below.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("The Context is null");
        }
        appContext = context.getApplicationContext();
        XEngine xEngine = XEngine.getInstance();
        xEngine.init(appContext);
    }

    public static void setContext(Context context) {
        XESensorHelper.nativeSetContext(context);
    }

    //native
    private native static void nativeSetContext(Context context);
}
