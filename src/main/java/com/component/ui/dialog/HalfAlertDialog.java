/*
 * Dialog with a title, a message area and a bottom bar of negative and positive buttons, stretched
 * to full width and wrapped to content height. The constructor installs the frame layout through
 * super.setContentView and then looks up its parts, so the overridden setContentView methods only
 * replace what sits inside the content area. The click wrappers made by the listener setters
 * dismiss before calling the caller's listener. createAlert builds and fills an instance without
 * showing it, and show does nothing while the hosting activity is finishing.
 */
package com.component.ui.dialog;

import album.immomo.com.foundation.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.foundation.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示标题、内容和底部按钮的对话框。
 */
public class HalfAlertDialog extends Dialog {

    private List<Button> buttons; // 对话框底部的按钮组
    private TextView titleView; // 标题
    private TextView contentView; // 内容
    private ViewGroup rootContent; // 对话框的内容
    private View rootButtons; // 对话框的按钮放置容器

    private Button positiveButton;
    private Button negativeButton;

    /**
     * These mirror the flags passed to super so onTouchEvent can read them; initWindow turns both
     * on, so the false default of canceledOnTouchOutside does not outlast construction.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;

    public HalfAlertDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        // This must go through super: the override below would add the layout to rootContent,
        // which is still null at this point.
        super.setContentView(R.layout.cax_dialog_halert); // 具体的Dialog布局文件
        findViews();

        // Runs after findViews because it puts the two looked-up button fields into the list.
        initWindow();
    }

    private void findViews() {
        rootContent = (ViewGroup) findViewById(R.id.root_content_halert);
        rootButtons = findViewById(R.id.root_btn_halert);
        titleView = (TextView) findViewById(R.id.etv_title_halert);
        contentView = (TextView) findViewById(R.id.etv_content_halert);
        negativeButton = (Button) findViewById(R.id.btn_negative_halert);
        positiveButton = (Button) findViewById(R.id.btn_positive_halert);
    }

    private void initWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // 初始化底部的按钮组
        buttons = new ArrayList<>();
        buttons.add(negativeButton);
        buttons.add(positiveButton);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the action is checked, not where the touch landed: with both flags on, any
        // ACTION_DOWN that reaches this method cancels the dialog and is consumed.
        if (cancelable && canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void setContentView(View view) {
        // Keeps at most one child in the content area, so each call replaces the custom view set
        // before.
        if (rootContent.getChildCount() > 0) {
            rootContent.removeAllViews();
        }
        rootContent.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout_ attributes of the inflated root view.
        View contentView = DeviceInfo.getLayoutInflater().inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (rootContent.getChildCount() > 0) {
            rootContent.removeAllViews();
        }
        rootContent.addView(view, params);
    }

    @Override
    public void show() {
        // With no context nothing is shown; if no activity is found the dialog still shows, and
        // only a finishing activity stops it.
        if (getContext() != null) {
            Activity activity = com.talvetra.foundation.gui.view.dialog.HalfAlertDialog.findActivity(getContext());
            if (activity != null && activity.isFinishing()) {
                return;
            } else {
                super.show();
                VdsAgent.showDialog(this);
            }
        }
    }

    public void setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
        // Setting either button's text also makes the whole button bar visible.
        setButtonsVisible(true);
    }

    public void setNegativeButtonText(CharSequence text) {
        negativeButton.setText(text);
        setButtonsVisible(true);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses even when listener is null, and before the listener runs, so the
                // listener always sees an already dismissed dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setNegativeButtonVisible(boolean visible) {
        // INVISIBLE, unlike the GONE used for the bar, keeps the space the negative button takes
        // in the layout.
        negativeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setButtonsVisible(boolean visible) {
        rootButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentText(CharSequence message) {
        contentView.setText(message);
    }

    @Override
    public void setTitle(@StringRes int textId) {
        // Resolves the resource and reuses the CharSequence overload, so an empty string resource
        // also hides the title.
        setTitle(getContext().getString(textId));
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
        // A null or empty title collapses the view, e.g. setTitle("") removes the title row.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 创建对话框（不会自动显示）
     */
    public static HalfAlertDialog showAlert(@NonNull Context context, CharSequence title, CharSequence message,
                                            CharSequence negativeText, CharSequence positiveText,
                                            final View.OnClickListener neListener, final View.OnClickListener poListener) {
        // Only delegates; the caller still has to call show.
        HalfAlertDialog dialog = createAlert(context, title, message, negativeText, positiveText, neListener, poListener);
        return dialog;
    }

    public static HalfAlertDialog createAlert(Context context, CharSequence title, CharSequence message,
                                              CharSequence negativeText, CharSequence positiveText,
                                              final View.OnClickListener neListener, final View.OnClickListener poListener) {
        // Each button gets its text before its listener; the text setters already show the bar,
        // and the last two calls force the negative button and the bar visible even when the texts
        // are null.
        HalfAlertDialog dialog = new HalfAlertDialog(context);
        dialog.setTitle(title);
        dialog.setContentText(message);
        dialog.setPositiveButtonText(positiveText);
        dialog.setPositiveButtonListener(poListener);
        dialog.setNegativeButtonText(negativeText);
        dialog.setNegativeButtonListener(neListener);
        dialog.setNegativeButtonVisible(true);
        dialog.setButtonsVisible(true);
        return dialog;
    }

}
