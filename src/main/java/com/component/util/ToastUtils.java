package com.component.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * Short toasts from any thread; each new one replaces the one still showing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Context context = UiUtils.getContext();
                if (context != null) {
                    replace(Toast.makeText(context, text, Toast.LENGTH_SHORT));
                }
            }
        });
    }

    /** A string resource is shown as text; a layout resource is shown as the toast's view. */
    public static void show(final int resId) {
        post(new Runnable() {
            @Override
            public void run() {
                Context context = UiUtils.getContext();
                if (context == null) {
                    return;
                }
                if ("layout".equals(context.getResources().getResourceTypeName(resId))) {
                    Toast toast = new Toast(context);
                    toast.setView(LayoutInflater.from(context).inflate(resId, null));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    replace(toast);
                } else {
                    replace(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
                }
            }
        });
    }

    private static void replace(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }

    private static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
