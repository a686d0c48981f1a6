/*
 * Dialog that shows a message and closes on its confirm button. showMessage stores the text and
 * alignment before show(). On the first show the views do not exist yet, so updateContent does
 * nothing, and onCreate applies the stored values once it has found the views.
 */
package com.zenmerex.PhotoX.weights.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class NoPermissionDialog extends Dialog {
    private TextView confirmView;
    private TextView contentView;
    private String message;
    /**
     * Kept with the message so onCreate can apply the alignment after the first show.
     */
    private boolean centerText;

    public NoPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public NoPermissionDialog(Context context) {
        this(context, R.style.half_transparent_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_hot_topic_no_permission);

        confirmView = (TextView) findViewById(R.id.tv_confirm);
        contentView = (TextView) findViewById(R.id.tv_content);

        updateContent(message, centerText);
        setupListeners();
    }

    private void setupListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
    }

    public void showMessage(String msg, boolean centerText) {
        this.message = msg;
        this.centerText = centerText;
        updateContent(msg, centerText);
        // The first call creates the dialog here, and onCreate fills in the stored text.
        show();
        // Reports the show to the VdsAgent instrumentation, as the click handlers report clicks.
        VdsAgent.showDialog((Dialog) this);
    }

    private void updateContent(String msg, boolean centerText) {
        // Null or empty text leaves the previous content and alignment untouched.
        if (contentView == null || TextUtils.isEmpty(msg)) {
            return;
        }
        contentView.setText(msg);
        if (centerText) {
            contentView.setGravity(Gravity.CENTER);
        } else {
            contentView.setGravity(Gravity.LEFT);
        }
    }
}
