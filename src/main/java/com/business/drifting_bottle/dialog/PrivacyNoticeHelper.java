/*
 * Builds and immediately shows a one-button notice dialog as soon as it is constructed, and a tap
 * outside closes it. Confirm forwards to the listener set by setOnConfirmListener. That field is
 * read at tap time, so setting it right after construction still takes effect. onDismissed stores
 * true under "first_singal_match" in preferences, and cancel does nothing.
 */
package com.business.drifting_bottle.dialog;

import android.app.Activity;

import com.component.ui.popup.PointDialog;
import com.component.util.PreferenceHelper;

public class PrivacyNoticeHelper {

    private OnConfirmListener confirmListener;

    public PrivacyNoticeHelper(Activity activity) {
        PointDialog pointDialog = new PointDialog(activity);
        pointDialog.setCancelableOnTouchOutside(true);
        pointDialog.setTitleAndContent("重要提示", "除你使用某个印记冒泡留言以外，印记库内的照片不会对任何人公开，请放心使用", "确定", null);
        pointDialog.setOnPointDialogListener(new PointDialog.PointDialogListener() {
            @Override
            public void onConfirm() {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {
                PreferenceHelper.getInstance().putBoolean("first_singal_match", true);
            }
        });
        pointDialog.show();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
