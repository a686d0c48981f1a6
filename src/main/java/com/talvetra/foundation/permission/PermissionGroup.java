/*
 * Enum constants, one per group of Android permissions, each carrying a request code, a denial-tip
 * string resource and the permission names. Because each constant exists once per process, its
 * mutable state (checking flag, grant callback, waiting fragments, denied flag) is shared by every
 * caller. A typical flow sets a callback with onGranted, then calls check to request the
 * permissions through PermissionUtils under the constant's request code. getChecker maps a request
 * code back to its constant, and grant runs the callback and resets the per-request state.
 */
package com.talvetra.foundation.permission;

import album.immomo.com.foundation.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.talvetra.foundation.device.PermissionUtils;
import com.talvetra.foundation.gui.activity.BasePermissionActivity;
import com.talvetra.foundation.gui.fragment.BasePermissionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理器
 *
 */
public enum PermissionGroup {

    /**
     * getChecker needs each request code to be unique; the shown codes 0x01 to 0x09 are all
     * distinct, though they are not in declaration order.
     */
    STORAGE(0x01, R.string.cax_permission_deny_storage, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    CAMERA(0x08, R.string.cax_permission_deny_camera_microphone, Manifest.permission.CAMERA),
    MICROPHONE(0x02, R.string.cax_permission_deny_microphone, Manifest.permission.RECORD_AUDIO),
    PHONE_CALL(0x03, R.string.cax_permission_deny_phone_call, Manifest.permission.CALL_PHONE),
    LOCATION(0x04, R.string.cax_permission_deny_location, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    MESSAGE(0x05, R.string.cax_permission_deny_message, Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS),
    CONTACT(0x06, R.string.cax_permission_deny_contacts, Manifest.permission.READ_CONTACTS),
    INTERNET(0x07, R.string.cax_permission_deny_network, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE),
    PHONE_STATE(0x09, R.string.cax_permission_deny_phone_state, Manifest.permission.READ_PHONE_STATE);

    /**
     * This default is always overwritten by the constructor's deniedTips argument.
     */
    private int tipsOnDeny = R.string.cax_permission_deny_default;

    private int requestCode;//请求码

    private String[] permissionArray;//需要权限数组

    /**
     * Set by check and cleared only through setChecking(false); while true, further requests are
     * skipped.
     */
    private boolean isChecking = false;

    //包装的权限申请成功回调接口
    private GrantCallback grantCallBack;

    //是否手动授权
    private boolean isManualGrant = false;

    /**
     * Passed to the grant callback and left untouched by clean, so it persists across requests
     * until set again.
     */
    private boolean hasBeenDenied = false;
    //发起权限申请的fragment
    private List<BasePermissionFragment> permissionFragments = new ArrayList<>();

    PermissionGroup(int requestCode, int deniedTips, String... permissionArray) {
        this.requestCode = requestCode;
        this.permissionArray = permissionArray;
        this.tipsOnDeny = deniedTips;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getTipsOnDenyResource() {
        return tipsOnDeny;
    }

    /**
     * Linear scan over all constants; for example, 0x08 returns CAMERA, and a code with no match
     * returns null.
     */
    public static PermissionGroup getChecker(int requestCode) {
        for (PermissionGroup pc : PermissionGroup.values()) {
            if (requestCode == pc.getRequestCode()) {
                return pc;
            }
        }
        return null;
    }

    /**
     * Only MICROPHONE does anything here: it deletes a file named permission at the external
     * storage root if that file exists.
     */
    public void forceUse(Activity activity) throws Exception {
        switch (this) {
            case MICROPHONE:
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/permission";
                File mPermissionFile = new File(path);
                if (mPermissionFile.exists()) {
                    mPermissionFile.delete();
                }
                break;
        }
    }

    public boolean isManualGrant() {
        return isManualGrant;
    }

    public void setManualGrant(boolean isManualGrant) {
        this.isManualGrant = isManualGrant;
    }

    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public String[] getPermissionArray() {
        return permissionArray;
    }

    public void setPermissionArray(String[] permissionArray) {
        this.permissionArray = permissionArray;
    }

    public static PermissionCheckList buildCheckList() {
        return new PermissionCheckList();
    }

    /**
     * The flag is set before the request, so a second call made before it is cleared returns
     * without requesting again.
     */
    public void check(BasePermissionActivity activity) {
        if (isChecking) {
            return;
        }
        setChecking(true);
        PermissionUtils.requestPermissionsFromActivity(activity, requestCode, activity, permissionArray);
    }

    /**
     * The fragment is recorded even when the request is skipped because one is already in
     * progress, so several fragments can wait on one request.
     */
    public void check(BasePermissionFragment fragment) {
        permissionFragments.add(fragment);
        check(fragment.getPermissionActivity());
    }

    public List<BasePermissionFragment> getPermisionFragments() {
        return permissionFragments;
    }

    /**
     * 跳转到系统的该应用权限设置页以允许用户手动赋予权限
     */
    public static void gotoSystemSettings(Context context) {
        // Builds a package-scheme URI for this app and opens the system application-details
        // settings screen.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Returns this for chaining, as in CAMERA.onGranted(cb).check(activity); only one callback is
     * held, so a later call replaces the earlier one.
     */
    public PermissionGroup onGranted(GrantCallback callback) {
        this.grantCallBack = callback;
        return this;
    }

    /**
     * Resets only the fragments, callback and manual flag; isChecking and hasBeenDenied keep their
     * values.
     */
    public void clean() {
        permissionFragments.clear();
        grantCallBack = null;
        setManualGrant(false);
    }

    /**
     * If the callback throws, the exception propagates before clean runs, leaving the fragments
     * and callback in place.
     */
    public void grant() throws Exception {
        if (grantCallBack != null) {
            grantCallBack.onResult(isManualGrant, hasBeenDenied);
        }
        clean();
    }

    public boolean isHasBeenDenied() {
        return hasBeenDenied;
    }

    public void setHasBeenDenied(boolean hasBeenDenied) {
        this.hasBeenDenied = hasBeenDenied;
    }


    public interface GrantCallback {
        void onResult(boolean isManuallyGrant, boolean hasBeenDenied) throws Exception;
    }

    public static class PermissionCheckList {
        private List<PermissionGroup> permissions = new ArrayList<>();
    }
}
