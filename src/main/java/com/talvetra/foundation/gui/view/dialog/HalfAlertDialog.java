/*
 * A full-width alert dialog with an optional title, a message, and a bar holding a negative and a
 * positive button. The constructor puts a fixed layout in place through the superclass and then
 * binds its views, so this class's setContentView overrides only replace the children of the inner
 * content area. Each button listener dismisses the dialog before calling the caller's listener.
 * Static creators build the usual one-button and two-button forms. show does nothing when the
 * Activity behind the context is finishing.
 */
package com.talvetra.foundation.gui.view.dialog;

import album.immomo.com.foundation.R;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.lifecycle.holder.dialog.LifeDialog;

import java.util.ArrayList;
import java.util.List;

public class HalfAlertDialog extends LifeDialog {

    private TextView titleView;
    private TextView contentView;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * Holds custom content; the setContentView overrides swap its children rather than the whole
     * dialog layout.
     */
    private ViewGroup contentRoot;

    /**
     * Negative button first, then positive; filled at the end of setupWindow.
     */
    private List<Button> buttons;

    private View buttonBar;

    /**
     * Copies of the values given to setCancelable and setCanceledOnTouchOutside, which
     * onTouchEvent reads. setupWindow sets both to true, so these initial values hold only until
     * the constructor finishes.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;

    public HalfAlertDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        // Calls the superclass directly because the overrides below add to contentRoot, which is
        // still null here. bindViews has to come after this line so that findViewById finds views
        // in this layout.
        super.setContentView(R.layout.cax_dialog_halert);


        bindViews();
        // Runs after bindViews because it puts the already bound buttons into the list.
        setupWindow();
    }

    private void bindViews() {
        contentRoot = (ViewGroup) findViewById(R.id.root_content_halert);
        buttonBar = findViewById(R.id.root_btn_halert);
        titleView = (TextView) findViewById(R.id.etv_title_halert);
        contentView = (TextView) findViewById(R.id.etv_content_halert);
        negativeButton = (Button) findViewById(R.id.btn_negative_halert);
        positiveButton = (Button) findViewById(R.id.btn_positive_halert);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The window spans the screen width and is only as tall as its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        // Called through the overrides below so the copied flags stay in step with the superclass.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        buttons = new ArrayList<>();
        buttons.add(negativeButton);
        buttons.add(positiveButton);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_DOWN that reaches this method cancels the dialog when both flags are true,
        // not only a touch outside the window; all other events get the default handling.
        if (cancelable && canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.canceledOnTouchOutside = cancel;
    }

    @Override
    public void setContentView(View view) {
        // After this call contentRoot holds only the given view.
        if (contentRoot.getChildCount() > 0) {
            contentRoot.removeAllViews();
        }
        contentRoot.addView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout_ attributes of the layout's root, so
        // contentRoot's default layout params apply instead.
        View view = DeviceInfo.getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentRoot.getChildCount() > 0) {
            contentRoot.removeAllViews();
        }
        contentRoot.addView(view, params);
    }

    @Override
    public void show() {
        // If no Activity is found behind the context, the dialog is still shown; only a finishing
        // Activity stops it.
        Activity activity = findActivity(getContext());
        if (getContext() == null
                || (activity != null && activity.isFinishing())) {
            return;
        }

        super.show();
    }

    /** The Activity behind a context, through any wrappers (a dialog's theme wrapper), or null. */
    public static Activity findActivity(Context context) {
        // For example, a theme wrapper around an Activity fails the Activity test, is unwrapped
        // once, and the Activity is returned. An Application is a ContextWrapper whose base
        // context is not one, so the loop ends and null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /*****************************************************************
     * public method
     *****************************************************************/

    public void setPositiveText(CharSequence text) {
        // Setting either button's text also makes the button bar visible, so the one-button
        // creators need no separate call.
        positiveButton.setText(text);
        setButtonBarVisible(true);
    }

    public void setNegativeText(CharSequence text) {
        negativeButton.setText(text);
        setButtonBarVisible(true);
    }

    public void setPositiveButtonListener(final View.OnClickListener listener) {
        // Replaces any earlier listener. dismiss runs first, so the caller's listener sees a
        // dialog that is already dismissed; with a null listener a tap only dismisses.
        positiveButton.setOnClickListener(new View.OnClickListener() {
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

    public void setNegativeButtonListener(final View.OnClickListener listener) {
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

    public void setNegativeVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the hidden negative button keeps its space in the bar.
        negativeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setButtonBarVisible(boolean visible) {
        // GONE takes the bar out of the layout, leaving no blank space below the content.
        buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    public void setContentText(CharSequence title) {
        // Sets the message body, not the title.
        contentView.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the title row. The untitled creators rely on this by passing
        // an empty string.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /*****************************************************************
     * static creator
     *****************************************************************/

    public static HalfAlertDialog createWithTitleRes(@NonNull Context context, @StringRes int messageId,
            final View.OnClickListener confirmListener) {
        // The resource is resolved and used as the message, not the title. The result has one
        // confirm button and no title.
        return createWithMessage(context, context.getString(messageId), confirmListener);
    }

    /**
     * 展示只带确认按钮无标题的提示
     */
    public static HalfAlertDialog createWithMessage(@NonNull Context context, CharSequence message,
            final View.OnClickListener confirmListener) {
        return createWithCancelText(context, message, DeviceInfo.getString(R.string.dialog_btn_confirm), confirmListener);
    }

    /**
     * 展示只带取消按钮无标题的提示
     */
    public static HalfAlertDialog createWithCancelText(@NonNull Context context, CharSequence message, String cancel,
            final View.OnClickListener confirmListener) {
        // The empty title hides the title row, and the cancel text becomes the label of the
        // positive button.
        return createWithTitleAndCancel(context, "", message, cancel, confirmListener);
    }

    /**
     * 展示只带取消按钮有标题的提示
     */
    public static HalfAlertDialog createWithTitleAndCancel(@NonNull Context context, CharSequence title,
            CharSequence message, String cancel, final View.OnClickListener confirmListener) {
        final HalfAlertDialog dialog = new HalfAlertDialog(context);

        // A one-button dialog: the negative button is hidden, the given text labels the positive
        // button, and setPositiveText shows the bar.
        dialog.setNegativeVisible(false);
        dialog.setTitle(title);
        dialog.setPositiveText(cancel);
        dialog.setContentText(message);
        dialog.setPositiveButtonListener(confirmListener);

        return dialog;
    }

    /**
     * 展示两个按钮无标题提示
     */
    public static HalfAlertDialog createWithTwoListeners(@NonNull Context context, CharSequence message,
            final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener) {
        return createConfirm(context, "", message, confirmListener, cancelListener);
    }

    /**
     * 展示两个按钮无标题提示，并且可自己定义两个按钮的文字
     */
    public static HalfAlertDialog createWithTwoTexts(@NonNull Context context,
            CharSequence message,
            CharSequence ok, CharSequence cancel,
            final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener) {
        // ok fills createFull's cancelText slot and cancel fills its okText slot. So ok appears
        // with confirmListener on the negative button, and cancel appears with cancelListener on
        // the positive button.
        return createFull(context, "", message, ok, cancel, confirmListener, cancelListener);
    }

    /**
     * 静态创建，当前按钮 + 确认接口 + 取消接口 + 标题 + 内容
     */
    public static HalfAlertDialog createConfirm(@NonNull Context context, CharSequence title,
            CharSequence message, final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener) {
        return createFull(context, title, message,
                DeviceInfo.getString(R.string.dialog_btn_cancel),
                DeviceInfo.getString(R.string.dialog_btn_confirm),
                confirmListener,
                cancelListener);
    }

    public static HalfAlertDialog createFull(Context context, CharSequence title,
            CharSequence message, CharSequence cancelText, CharSequence okText,
            final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener) {

        // Puts okText with cancelListener on the positive button, and cancelText with
        // confirmListener on the negative button.
        HalfAlertDialog dialog = new HalfAlertDialog(context);
        dialog.setTitle(title);
        dialog.setContentText(message);
        dialog.setPositiveText(okText);
        dialog.setPositiveButtonListener(cancelListener);
        dialog.setNegativeText(cancelText);
        dialog.setNegativeButtonListener(confirmListener);
        // Both buttons are shown. The bar is set visible again here, although the text setters
        // above already did so.
        dialog.setNegativeVisible(true);

        dialog.setButtonBarVisible(true);

        return dialog;
    }

}
