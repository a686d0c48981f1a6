/*
 * Callbacks for one permission request, identified by its request code: rationale, granted,
 * denied, and whether to show a rationale.
 */
package com.talvetra.foundation.permission.callback;

import java.util.List;

public interface PermissionCallback {
    void onRational(int requestCode, List<String> permissions);

    /**
     * 权限申请被赋予
     */
    void onGranted(int requestCode);

    /**
     * 权限被拒绝
     *
     * @param requestCode 权限申请码，标示本次权限申请
     */
    void onDenied(int requestCode);

    /**
     * 是否需要弹出Rational窗口
     */
    boolean showRational(int requestCode);
}
