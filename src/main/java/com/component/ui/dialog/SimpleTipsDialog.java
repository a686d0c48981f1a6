/*
 * Tips dialog with a title, a message, and confirm and cancel buttons that report to a
 * SimpleTipsListener. Views are looked up in onCreate, which the platform runs on the first show.
 * For that reason showTipsWithButtons shows the dialog before it sets any text. Each button
 * dismisses the dialog if it is showing, then calls its listener method.
 */
package com.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.component.ui.R;
import com.component.util.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SimpleTipsDialog extends Dialog {

    public SimpleTipsDialog(Context context, SimpleTipsListener listener) {
        // Only this constructor sets a listener; dialogs built through the theme constructor
        // dismiss on clicks without any callback.
        this(context, R.style.half_transparent_dialog_theme);
        this.listener = listener;
    }

    public SimpleTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private TextView titleView, contentView, confirmButton,
            cancelButton;

    private SimpleTipsListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_tips);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        bindClickListeners();
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel2();
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
    }

    public void showTips(String title, String content) {
        // Fills in the default confirm and cancel labels.
        showTipsWithButtons(title, content, "确定", "取消");
    }

    public void showTipsWithButtons(String title, String content, String confirmContent, String cancelContent) {
        // This must come first: the text view fields stay null until onCreate has run during show.
        this.show();
        // An empty title hides the title view, though its text is still set below.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        this.titleView.setText(title);
        this.contentView.setText(content);
        // Null or empty labels leave the button's current text unchanged.
        if (!StringUtils.isEmpty(confirmContent)) {
            confirmButton.setText(confirmContent);
        }
        if (!StringUtils.isEmpty(cancelContent)) {
            cancelButton.setText(cancelContent);
        }
    }

    public interface SimpleTipsListener {
        void onConfirm();

        void onCancel2();
    }
}
