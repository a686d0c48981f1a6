// Stand-in for the GrowingIO auto-tracking agent (com.growingio.android.sdk.autoburry.VdsAgent): plain, it records nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * Every call comes after the caller has already done the real work (show, load, add), so
 * these report nothing and change nothing.
 */
public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, Object dialog, int which) {
    }

    public static void onCheckedChanged(Object listener, Object button, boolean isChecked) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static Object onFragmentShow(Object transaction, Object fragment, Object result) {
        return result;
    }

    public static Object onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, Object result) {
        return result;
    }

    public static Object onFragmentTransactionReplace(Object transaction, int containerId, Object fragment, Object result) {
        return result;
    }

    public static void showDialogFragment(Object dialogFragment, Object manager, String tag) {
    }

    public static void onNewIntent(Object activity, Object intent) {
    }

    public static void onProgressChangedStart(View webView, int progress) {
    }

    public static void onProgressChangedEnd(View webView, int progress) {
    }

    public static void setWebChromeClient(Object webView, Object client) {
    }

    /** True when the instrumented call site's class is the one the agent looks for. */
    public static boolean isRightClass(String className, String methodName, String desc, String targetClassName) {
        return className != null && className.equals(targetClassName);
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }
}
