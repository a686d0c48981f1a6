/*
 * Static pass-through that stores and reads the app-wide Context through UiUtils.
 */
package com.zenmerex.PhotoX.base;

import android.content.Context;

import com.component.util.UiUtils;

public class AppContextHolder {

    public static void setContext(Context context) {
        UiUtils.setContext(context);
    }

    public static Context getContext() {
        return UiUtils.getContext();
    }
}
