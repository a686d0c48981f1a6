/*
 * Connects the activity to the permission framework: each resume asks PermissionGroup.STORAGE to
 * check itself, and the platform's request result is handed to PermissionUtils with this activity
 * as the PermissionCallback. Each callback looks up the PermissionGroup for its request code and
 * passes the event to the fragments that group holds. A denial marks the group denied, clears its
 * cached result and, if the group names a tips resource, shows a dialog whose closing can open the
 * system settings. onDestroy then clears framework fields that may still reference this activity.
 */
package com.talvetra.foundation.gui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.camerax.foundation.gui.activity.LifeControlActivity;
import com.talvetra.foundation.device.PermissionUtils;
import com.talvetra.foundation.gui.fragment.BasePermissionFragment;
import com.talvetra.foundation.gui.view.dialog.HalfAlertDialog;
import com.talvetra.foundation.permission.PermissionGroup;
import com.talvetra.foundation.permission.callback.PermissionCallback;
import com.talvetra.mdlog.MDLog;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BasePermissionActivity extends LifeControlActivity implements PermissionCallback {
    private static final String TAG = "PermissionActivity";
    /**
     * Dialog shown for the latest denial; onDenied cancels any earlier one before replacing it, so
     * only one is referenced at a time.
     */
    protected Dialog permissionAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, the storage check repeats whenever the activity
        // returns to the foreground, including after the settings screen opened by
        // onDenyAlertDialogDismiss.
        PermissionGroup.STORAGE.check(this);//默认申请读写权限
    }

    // **********************************************************************************************
    // =============================权限回调==============================================================

    @Override
    public void onGranted(int requestCode) {
        PermissionGroup checker = PermissionGroup.getChecker(requestCode);

        // forceUse is tried before anything else; if it throws, the event is handled as a denial
        // and no fragment receives onGranted.
        try {
            checker.forceUse(this);
        } catch (Exception error) {
            onDenied(requestCode);
            return;
        }
        for(BasePermissionFragment fragment : checker.getPermisionFragments()){
            fragment.onGranted(requestCode);
        }

        if (checker != null) {
            checker.setChecking(false);
        }

        // If grant throws, the error is logged and the denial path runs after the fragments were
        // already told onGranted, so a fragment can receive both callbacks for one request code.
        try {
            checker.grant();
            checker.setHasBeenDenied(false);
        } catch (Exception error) {
            MDLog.printErrStackTrace("Exception_Permission", error);
            onDenied(requestCode);
        }

    }

    @Override
    public void onDenied(int requestCode) {
        final PermissionGroup group = PermissionGroup.getChecker(requestCode);

        // Fragments hear the denial before the group is flagged denied and its cache is cleared.
        for (BasePermissionFragment fragment : group.getPermisionFragments()) {
            fragment.onDenied(requestCode);
        }
        if (group == null)
            return;
        group.setHasBeenDenied(true);
        // 权限被拒绝，则清除缓存的授权结果
        group.clean();

        //显示权限申请被拒绝的弹出框，根据需要响应，子类实现。
        if (permissionAlertDialog != null) {
            permissionAlertDialog.cancel();
        }
        permissionAlertDialog = getPermissionAlertDialog(group, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent receives the click before it is handled.
                VdsAgent.onClick(this, v);
                group.setChecking(false);
                // dismiss, unlike cancel, does not fire the cancel listener set below, so the
                // follow-up runs once per button press.
                permissionAlertDialog.dismiss();
                onDenyAlertDialogDismiss(group.getRequestCode());
            }
        });

        if (permissionAlertDialog != null) {
            // Closing by cancel takes the same path as the button: the checking flag is cleared
            // and onDenyAlertDialogDismiss receives the group's request code.
            permissionAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    group.setChecking(false);
                    onDenyAlertDialogDismiss(group.getRequestCode());
                }
            });
        }

        if (permissionAlertDialog != null) {

            permissionAlertDialog.setCanceledOnTouchOutside(false);
            Dialog dialog = permissionAlertDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }else {
            // With no dialog, only the checking flag is cleared; onDenyAlertDialogDismiss is not
            // called, so no settings screen opens.
            group.setChecking(false);
        }
    }

    @Override
    public void onRational(int requestCode, List<String> permissions) {
        final PermissionGroup group = PermissionGroup.getChecker(requestCode);
        for (BasePermissionFragment fragment : group.getPermisionFragments()) {
            fragment.onRational(requestCode, permissions);
        }
    }


    @Override
    public boolean showRational(int requestCode) {
        PermissionGroup group = PermissionGroup.getChecker(requestCode);
        // Marks the group as needing a manual grant before telling each fragment.
        group.setManualGrant(true);
        //可以让子类实现 也可以不实现
        for (BasePermissionFragment fragment : group.getPermisionFragments()) {
            fragment.showRational(requestCode);
        }
        // Always false, whatever the fragments do in showRational.
        return false;
    }

    /**
     * 获取展示权限申请被拒绝的Dialog
     * @param group
     * @param onClickListener
     * @return
     */
    protected Dialog getPermissionAlertDialog(PermissionGroup group, View.OnClickListener onClickListener) {
        // A tips resource id above zero yields a HalfAlertDialog titled with it; zero or below
        // returns null, which onDenied treats as no dialog to show.
        if (group.getTipsOnDenyResource() > 0) {
            return HalfAlertDialog.createWithTitleRes(this, group.getTipsOnDenyResource(), onClickListener);
        }
        return null;
    }

    /**
     * 关闭申请权限被拒绝的Dialog,需要子类响应，需要配合getPermissionAlertDialog实现
     * @param requestCode
     */
    protected void onDenyAlertDialogDismiss(int requestCode) {
        final PermissionGroup group = PermissionGroup.getChecker(requestCode);
        // Only STORAGE, CAMERA and MICROPHONE open the system settings; for any other group this
        // does nothing unless a subclass overrides it.
        if(group == PermissionGroup.STORAGE || group == PermissionGroup.CAMERA || group == PermissionGroup.MICROPHONE){
            PermissionGroup.gotoSystemSettings(this);
        }
       
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Declared final so every subclass sends results through PermissionUtils, which gets this
        // activity both as the source and as the callback.
        PermissionUtils.dispatchResultFromActivity(this, requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fixMemoryLeak();

    }

    /**
     * 解决内存泄露
     */
    public void fixMemoryLeak() {
        fixHuaWeiMemoryLeak();
        fixInputMethodManagerLeak();
    }

    /**
     * 华为手机修复内存泄露
     */
    private void fixHuaWeiMemoryLeak() {
        // Runs only when Build.MANUFACTURER equals the checked string; it reads the static
        // sGestureBoostManager by reflection and sets its mContext to null. Any failure, such as
        // the class not existing, is swallowed.
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }
        try {
            Class gestureBoostManagerClazz = Class.forName("android.gestureboost.GestureBoostManager");
            java.lang.reflect.Field gestureBoostManagerField = gestureBoostManagerClazz.getDeclaredField("sGestureBoostManager");
            gestureBoostManagerField.setAccessible(true);
            Object gestureBoostManagerObj = gestureBoostManagerField.get(gestureBoostManagerClazz);

            java.lang.reflect.Field contextField = gestureBoostManagerClazz.getDeclaredField("mContext");
            contextField.setAccessible(true);
            Object contextObj = contextField.get(gestureBoostManagerObj);
            if (contextObj != null) {
                contextField.set(gestureBoostManagerObj, null);
            }
        } catch (Throwable ignore) {}
    }

    /**
     * 修复输入法泄露
     */
    public void fixInputMethodManagerLeak() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Each named field may hold a View; where that View's Context is this activity, the field
        // is set to null so the input method manager stops referencing it.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(inputMethodManager);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // The loop breaks at the first field holding a View of another Context, so
                    // names after it in arr are not checked at all.
                    if (v_get.getContext() != this) {
                        // 被InputMethodManager持有引用的context对象不是该Activity, 不处理
                        break;
                    } else {
                        f.set(inputMethodManager, null); // 置空，破坏掉path to gc节点
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
