/*
 * Confirmation dialog built on an AlertDialog, with an optional title, message text and up to two
 * buttons. The constructor builds the dialog once: the back key does not close it, outside touches
 * are off, the background is dimmed by half, and each button dismisses the dialog and then
 * notifies the listener. Every dismissal removes the optional blur overlay and calls onDismissed.
 * Callers set the texts and the listener, then call show, which also stretches the dialog window
 * to the display width.
 */
package com.component.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.R;
import com.component.ui.util.ActivityBlurOverlay;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description:提示框
 */
public class PointDialog {
    private AlertDialog dialog;
    private TextView contentView;
    private TextView titleView;
    private Activity activity;
    private TextView confirmButton;
    private TextView cancelButton;
    private PointDialogListener listener;

    //模糊处理类
    private ActivityBlurOverlay tintHelper;
    private float offset;//偏移量

    public PointDialog(Activity activity) {
        this(activity, 0);
    }

    /**
     * A positive offsetTopY creates the blur overlay that show applies; otherwise tintHelper stays
     * null.
     */
    public PointDialog(Activity activity, float offsetTopY) {
        this.activity = activity;
        if (dialog == null) {
            if (offsetTopY > 0) {
                offset = offsetTopY;//添加偏移量
                tintHelper = new ActivityBlurOverlay(activity);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialog);
            View view = View.inflate(activity, R.layout.layout_point_dialog, null);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            cancelButton = view.findViewById(R.id.tv_btn_cancel);
            confirmButton = view.findViewById(R.id.tv_btn_sure);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The dialog is dismissed before the listener runs, and the dismiss listener
                    // is delivered through a posted message, so onCancel is called before
                    // onDismissed.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Same order as cancel: onConfirm runs first, then onDismissed.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });

            // With setCancelable(false) the back key does not close the dialog; outside touches
            // stay off too unless setCancelableOnTouchOutside turns them on.
            builder.setCancelable(false);
            builder.setView(view);

            dialog = builder.create();

            // A dim amount of 0.5 darkens what lies behind the dialog by half; 0 would leave it
            // undimmed and 1 fully dark.
            dialog.getWindow().setDimAmount(0.5f);//会影响window背景亮度
            dialog.setCanceledOnTouchOutside(false);//默认点击空白处不消失
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (tintHelper != null) {
                        tintHelper.dismiss();
                    }
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });
        }
    }

    public void setCancelableOnTouchOutside(boolean cancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * 提示框的显示
     */
    public void show() {
        // A destroyed activity has no usable window to attach the dialog to, so nothing is shown.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        // A dialog that is already visible is dismissed and shown again, which fires onDismissed
        // and applies the blur again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (!dialog.isShowing()) {

            if (tintHelper != null) {
                tintHelper.blurAndShow(offset);//设置偏移量以及模糊处理
            }
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
            // After show, the window width is set to the display width in pixels, so the dialog
            // spans the screen horizontally.
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = defaultDisplay.getWidth();
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void setContentAndButtons(String contentValue, String confirmValue, String cancelValue) {
        if (contentView != null) {
            contentView.setText(contentValue);
        }
        if (confirmButton != null) {
            // An empty or null label hides the button; for example confirmValue "OK" with
            // cancelValue "" leaves only the confirm button.
            confirmButton.setVisibility(TextUtils.isEmpty(confirmValue) ? View.GONE : View.VISIBLE);
            confirmButton.setText(confirmValue);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(TextUtils.isEmpty(cancelValue) ? View.GONE : View.VISIBLE);
            cancelButton.setText(cancelValue);
        }
    }

    public void setTitleAndContent(String titleValue, String contentValue, String confirmValue, String cancelValue) {
        // The title is only ever made visible here and never hidden again, so an empty title keeps
        // whatever visibility the layout or an earlier call gave it.
        if (!TextUtils.isEmpty(titleValue)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleValue);
        }
        if (contentView != null) {
            // Assumes the message's parent is a LinearLayout. Setting its layout gravity to LEFT
            // aligns the message block to the left inside that parent.
            LinearLayout.LayoutParams parValues = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            parValues.gravity = Gravity.LEFT;
            contentView.setLayoutParams(parValues);
            contentView.setText(contentValue);
        }

        if (confirmButton != null) {
            confirmButton.setVisibility(TextUtils.isEmpty(confirmValue) ? View.GONE : View.VISIBLE);
            confirmButton.setText(confirmValue);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(TextUtils.isEmpty(cancelValue) ? View.GONE : View.VISIBLE);
            cancelButton.setText(cancelValue);
        }
    }

    public void setOnPointDialogListener(PointDialogListener listener) {
        this.listener = listener;
    }


    public interface PointDialogListener {

        void onConfirm();

        void onCancel();

        void onDismissed();

    }
}
