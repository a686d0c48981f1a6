/*
 * Asks the user whether to continue a transfer on a non-Wi-Fi connection and reports the answer
 * through a two-boolean callback. The prompt is skipped and the callback gets (true, true) when
 * type is below 9, NetworkStateMonitor.netType is 1 or -1, or continueOnMobile is already set.
 * Otherwise a non-cancelable HalfAlertDialog is shown on the top activity, and its buttons answer
 * (false, true) or (false, false). Confirming sets continueOnMobile, so later calls in the same
 * process skip the dialog.
 */
package com.zenmerex.PhotoX.util;

import android.view.View;

import com.business.router.protocol.Result2;
import com.component.ui.dialog.HalfAlertDialog;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MobileTransferDialog {

    public static void confirmTransferOnMobile(int type, Result2<Boolean, Boolean> callback) {
        if (type < 9 || NetworkStateMonitor.netType == 1 || NetworkStateMonitor.netType == -1 || NetworkStateMonitor.continueOnMobile) {
            callback.result(true, true);
            return;
        }

        // With no top activity, the method returns without invoking the callback at all.
        if (UiUtils.getTopActivity() == null) return;
        HalfAlertDialog confirmDialog = new HalfAlertDialog(UiUtils.getTopActivity());
        confirmDialog.setTitle("当前处于非WIFI环境，是否继续传输？");
        confirmDialog.setContentText("可前往我的页面进行设置");
        confirmDialog.setPositiveButtonText("继续传输");
        confirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The choice is saved under key_continue_on_mobile and also set on the static
                // flag, because the early-return check above reads only the flag.
                PreferenceHelper.getInstance().putBoolean("key_continue_on_mobile", true);
                NetworkStateMonitor.continueOnMobile = true;
                // A false first argument tells the caller the answer came from the dialog rather
                // than from the shortcut path.
                callback.result(false, true);
            }
        });
        confirmDialog.setNegativeButtonText("取消");
        confirmDialog.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callback.result(false, false);
            }
        });
        confirmDialog.setNegativeButtonVisible(true);
        confirmDialog.setButtonsVisible(true);
        // Back press and outside touch are disabled, so the dialog can only be closed by one of
        // the two buttons, and each of them invokes the callback.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

}
