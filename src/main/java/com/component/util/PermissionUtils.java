/*
 * Forwards permission requests, result dispatch and permission checks to the foundation library's
 * PermissionUtils. On the way, it adapts this module's ResultCallback to that library's
 * PermissionCallback. A request made through requestPermissions is completed by passing the host's
 * onRequestPermissionsResult arguments into the matching overload here. That overload hands them
 * to the library with a fresh wrapper around the given callback.
 */
package com.component.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.talvetra.foundation.permission.callback.PermissionCallback;

import java.util.List;

public class PermissionUtils {
    public static void requestPermissions(Activity activity, int requestCode, ResultCallback callback, String... permissions) {
        // The request code and the varargs permission array reach the library unchanged; only the
        // callback is wrapped.
        com.talvetra.foundation.device.PermissionUtils.requestPermissionsFromActivity(activity, requestCode, wrapCallback(callback), permissions);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, ResultCallback callback, String... permissions) {
        com.talvetra.foundation.device.PermissionUtils.requestPermissionsFromFragment(fragment, requestCode, wrapCallback(callback), permissions);
    }

    /**
     * Activity 回调权限检查结果
     *
     * @param activity 当前Activity
     * @param requestCode 检查请求码
     * @param permissions 检查权限列表
     * @param grantResults 检查结果列表
     * @param callback 结果回调接口
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, ResultCallback callback) {
        com.talvetra.foundation.device.PermissionUtils.dispatchResultFromActivity(activity, requestCode, permissions,
                grantResults, wrapCallback(callback));
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults, ResultCallback callback) {
        com.talvetra.foundation.device.PermissionUtils.dispatchResultFromFragment(fragment, requestCode, permissions,
                grantResults, wrapCallback(callback));
    }

    /**
     * 判断是否已经获得权限
     *
     * @param permission 待检查权限
     * @return true, 获得权限; false, 未获得权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Delegates entirely to the library check for the given context and permission.
        return com.talvetra.foundation.device.PermissionUtils.hasPermission(context, permission);
    }

    /**
     * Maps each library event to a ResultCallback method by a fixed pairing: onGranted calls
     * onError, onDenied calls onFinish, onRational calls onResult with the granted list, and
     * showRational returns shouldRetry. A null callback is not rejected here; it throws a
     * NullPointerException when an event is delivered.
     */
    private static PermissionCallback wrapCallback(final ResultCallback callback) {
        return new PermissionCallback() {
            @Override
            public void onGranted(int requestCode) {
                callback.onError(requestCode);
            }

            @Override
            public void onDenied(int requestCode) {
                callback.onFinish(requestCode);
            }

            @Override
            public void onRational(int requestCode, List<String> grantedPermissions) {
                callback.onResult(requestCode, grantedPermissions);
            }

            @Override
            public boolean showRational(int requestCode) {
                return callback.shouldRetry(requestCode);
            }
        };
    }
}
