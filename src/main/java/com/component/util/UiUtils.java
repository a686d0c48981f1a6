package com.component.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talvetra.foundation.device.DeviceInfo;

import java.lang.ref.WeakReference;

/**
 * Holder of the application context and of the activity on top. setContext stores the context
 * for the whole app (DeviceInfo reads the same one) and, once the Application is known, follows
 * the activities through lifecycle callbacks.
 */
public class UiUtils {

    private static Application application;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
        }
    };

    public static void setContext(Context context) {
        DeviceInfo.setContext(context);
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext instanceof Application && appContext != application) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(TRACKER);
            }
            application = (Application) appContext;
            application.registerActivityLifecycleCallbacks(TRACKER);
        }
    }

    public static Context getContext() {
        return DeviceInfo.getContext();
    }

    /** The activity on top when there is one, else the application context. */
    public static Context getCurrentContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : getContext();
    }

    public static Application getApp() {
        return application;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static int getStatusBarHeight() {
        return DeviceInfo.getStatusBarHeight();
    }

    public static int getScreenHeight() {
        return DeviceInfo.getScreenHeight();
    }

    public static void hideSoftInput(Activity activity) {
        DeviceInfo.hideKeyboard(activity);
    }
}
