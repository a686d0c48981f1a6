/*
 * Shows a centered, non-cancelable dialog holding a progress bar from the dialog_loading layout.
 * show() reports the dialog to VdsAgent after the platform shows it, while dismiss() just defers
 * to the platform.
 */
package com.business.drifting_bottle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.business.drifting_bottle.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Back presses don't close it, so whoever shows it must call dismiss when its work ends.
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
