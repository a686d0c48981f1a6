/*
 * Forwards each argument to one BaseToast call and prints any Exception it throws instead of
 * letting it propagate.
 */
package com.component.ui.toast;

import android.content.Context;

import com.talvetra.foundation.toast.BaseToast;

/**
 * 防止因为异常而带来的crash
 */
public class SafeCalls {


    public static void logMessage(String text){
        try {
            // Shows text as a short toast.
            BaseToast.showShort(text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setLogLevel(int res) {
        try {
            // Passes res to BaseToast as a resource id.
            BaseToast.showResource(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLogMode(int mode) {
        try {
            BaseToast.postResource(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        try {
            // Errors that are not Exceptions still propagate.
            BaseToast.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
