/*
 * Static helpers for screen metrics and window state. Metrics come from the app-wide Resources
 * that AppUtils supplies. The other helpers cover dp conversion, hiding the keyboard, toggling
 * fullscreen, the full display height and the status bar height.
 */
package com.component.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.component.util.AppUtils;

import java.lang.reflect.Method;

/***
 * 屏幕工具类
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static Resources getResources() {
        return AppUtils.getAppResources();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Multiplies by the display density and rounds to the nearest pixel, e.g. 16dp at density
        // 2.75 gives 44.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ScreenUtils.getDisplayMetrics()));
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static void hideKeyboard(Activity contextThemeWrapper) {
        InputMethodManager imm = (InputMethodManager) AppUtils.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = contextThemeWrapper.getCurrentFocus();
        if (currentFocus != null) {
            // Does nothing when the activity has no focused view; the window token comes from that
            // view, while the service comes from the app context.
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void setFullscreen(Activity context, boolean fullscreen) {
        if (fullscreen) {
            // The changed flags take effect only once the attributes are passed back through
            // setAttributes.
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            context.getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            context.getWindow().setAttributes(params);
        }
    }

    public static Float cachedDensity;
    public static Float cachedScaledDensity;


    public static int getRealScreenHeight() {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) AppUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // getRealMetrics is reached by reflection and reports the full display height
            // including the system bar areas; dpi holds that pixel height.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reflection fails or yields a zero height, the value falls back to getScreenHeight.
        if (dpi <= 0) {
            dpi = getScreenHeight();
        }

        return dpi;
    }


    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework dimension by name and returns 0 when the platform defines none.
        int resourceId = AppUtils.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppUtils.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
