/*
 * Bottom sheet with three share targets: a friend, a circle, or saving the photo. onCreate sets
 * the content, then the window, then registers the dialog itself as click handler for all three
 * rows. onClick dismisses the sheet and passes the choice to the ShareListener.
 */
package com.zenmerex.PhotoX.weights.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

/**
 * 分享对话框
 */
public class ShareWxDialog extends Dialog implements View.OnClickListener {

    /**
     * May stay null; a click then only dismisses.
     */
    public ShareListener listener;

    public ShareWxDialog(Context context) {
        this(context, R.style.half_transparent_dialog_theme);
    }

    public ShareWxDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_wx);
        setupWindow();
        bindShareButtons();
    }

    private void bindShareButtons() {
        findViewById(R.id.ll_wx_friend).setOnClickListener(this);
        findViewById(R.id.ll_wx_circle).setOnClickListener(this);
        findViewById(R.id.ll_save_photo).setOnClickListener(this);
    }

    private void setupWindow() {
        // Full width with height following content, anchored to the bottom edge and using
        // CaxFullDialogAnimationStyle as the window animation.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.windowAnimations = R.style.CaxFullDialogAnimationStyle;
        window.setAttributes(wlp);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the VdsAgent instrumentation before the id is handled.
        VdsAgent.onClick(this, view);
        // ll_wx_friend maps to onShareToFriend, ll_wx_circle to onShareToCircle and ll_save_photo to
        // onSavePhoto. Other ids do nothing.
        switch (view.getId()) {
            case R.id.ll_wx_friend:
                // Each branch dismisses first and then notifies, so the listener runs while the
                // sheet is already closing.
                dismiss();
                if (listener != null) {
                    listener.onShareToFriend();
                }
                break;
            case R.id.ll_wx_circle:
                dismiss();
                if (listener != null) {
                    listener.onShareToCircle();
                }
                break;
            case R.id.ll_save_photo:
                dismiss();
                if (listener != null) {
                    listener.onSavePhoto();
                }
                break;
        }
    }

    /**
     * Callbacks for the three share rows, called from onClick on the main thread.
     */
    public interface ShareListener {
        void onShareToFriend();
        void onShareToCircle();
        void onSavePhoto();
    }
}
