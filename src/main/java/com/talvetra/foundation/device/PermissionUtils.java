/*
 * Runs the runtime-permission flow for an Activity or a support Fragment and reports the outcome
 * through a PermissionCallback keyed by a request id. A request first filters out permissions
 * already held, then either hands the still-missing list to onRational or asks the system for it.
 * The caller forwards the system result, with the same id, to a dispatch method that picks
 * onGranted or onDenied. Below API 23 every request succeeds at once through onGranted. All
 * methods are static and keep no state between the request and the result.
 */
package com.talvetra.foundation.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talvetra.foundation.permission.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static void requestPermissionsFromActivity(final Activity target, final int id,
                                                      final PermissionCallback callback,
                                                      String... permissions) {
        requestPermissions(target, id, callback, permissions);
    }

    public static void requestPermissionsFromFragment(final Fragment target, final int id,
                                                      final PermissionCallback callback,
                                                      String... permissions) {
        requestPermissions(target, id, callback, permissions);
    }

    public static void dispatchResultFromActivity(final Activity target, final int id,
                                                  String[] permissions, int[] grantedResults,
                                                  final PermissionCallback callback) {
        dispatchPermissionResult(target, id, permissions, grantedResults, callback);
    }

    public static void dispatchResultFromFragment(final Fragment target, final int id,
                                                  String[] permissions, int[] grantedResults,
                                                  final PermissionCallback callback) {
        dispatchPermissionResult(target, id, permissions, grantedResults, callback);
    }

    /**
     * Throws on a null context or an empty name. Below API 23 it is always true; otherwise
     * anything other than PERMISSION_DENIED counts as held.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("invalidate params: the params is null !");
        }

        context = context.getApplicationContext();

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M?
                true : PackageManager.PERMISSION_DENIED != ContextCompat.checkSelfPermission(context, permission);
    }

    private static <T> void requestPermissions(T t, final int id,
                                                final PermissionCallback callback,
                                                String... permissions) {
        if (t == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("invalidate params");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivityFrom(t);
            // A null list means no activity was found, for example for a detached fragment, and
            // ends in onDenied; an empty list means all permissions are held and ends in
            // onGranted.
            List<String> requestPermissions = getDeniedPermissions(activity, permissions);
            if (requestPermissions != null && requestPermissions.size() > 0) {
                List<String> rationalePermissions = new ArrayList<>();
                // Collects the permissions that the system flags as needing an explanation.
                for (String permission : requestPermissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationalePermissions.add(permission);
                    }
                }
                // showRational is asked on every pass that has a callback, even when no permission
                // needs a rationale.
                boolean showRational = null != callback && callback.showRational(id);
                // onRational receives the whole missing list, not only the flagged permissions,
                // and no system request is made here.
                if (rationalePermissions.size() > 0 && showRational) {
                    if (null != callback) {
                        callback.onRational(id, requestPermissions);
                    }
                } else {
                    // Without a callback, or when showRational is false, the system dialog is
                    // requested directly.
                    doRequestPermissions(t, id, requestPermissions);
                }
            } else if (requestPermissions != null) {
                if (null != callback) {
                    callback.onGranted(id);
                }
            } else if (null != callback) {
                callback.onDenied(id);
            }
        } else {
            if (null != callback) {
                callback.onGranted(id);
            }
        }
    }

    /**
     * Returns null for any other type or for a fragment not attached to an activity; the framework
     * Fragment branch applies only on HONEYCOMB and later.
     */
    @Nullable
    private static <T> Activity getActivityFrom(T t) {
        return t instanceof Activity ?
                (Activity) t : t instanceof Fragment ? ((Fragment) t).getActivity() :
                (t instanceof android.app.Fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
                        ((android.app.Fragment) t).getActivity() : null;
    }

    /**
     * Each target type calls its own requestPermissions, so the result arrives in that target's
     * onRequestPermissionsResult with the same id; other types get no request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static <T> void doRequestPermissions(T t, final int id, List<String> requestPermissions) {
        if (null == requestPermissions || requestPermissions.size() == 0) {
            return;
        }

        if (t instanceof Activity) {
            ((Activity) t).requestPermissions(requestPermissions.toArray(
                    new String[requestPermissions.size()]), id);
        } else if (t instanceof Fragment) {
            ((Fragment) t).requestPermissions(requestPermissions.toArray(
                    new String[requestPermissions.size()]), id);
        } else if (t instanceof android.app.Fragment) {
            ((android.app.Fragment) t).requestPermissions(requestPermissions.toArray(
                    new String[requestPermissions.size()]), id);
        }
    }

    /**
     * null and an empty list mean different things to requestPermissions: null for a missing
     * context or no names, empty when every permission is already held.
     */
    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> requestPermissions = null;

        if (null != context && null != permissions && permissions.length != 0) {
            requestPermissions = new ArrayList<>();

            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    requestPermissions.add(permission);
                }
            }
        }

        return requestPermissions;
    }

    private static <T> void dispatchPermissionResult(T t, final int id, String[] permissions,
                                                     int[] grantedResults, final PermissionCallback callback) {
        List<String> list = new ArrayList<>();
        // The arrays are read as parallel, one result per permission: [GRANTED, DENIED] puts the
        // second name in the list and ends in onDenied. An empty results array leaves the list
        // empty and reports onGranted.
        for (int i = 0; i < grantedResults.length; i++) {
            if (grantedResults[i] != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }

        // Only the id reaches the callback; the denied names gathered here are not passed on.
        if (list.size() > 0) {
            if (null != callback) {
                callback.onDenied(id);
            }
        } else {
            if (null != callback) {
                callback.onGranted(id);
            }
        }
    }
}
