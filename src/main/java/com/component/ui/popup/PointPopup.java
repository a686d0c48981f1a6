/*
 * Bottom popup built on BasePopup, with message text and left and right buttons. The constructor
 * finds its views in contentView after super has inflated it, and sends clicks from both buttons
 * and the root to onClick. Either button dismisses the popup first and then tells the listener
 * which side was tapped.
 */
package com.component.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.component.ui.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 带内容文本和左右按钮的弹窗
 */
public class PointPopup extends BasePopup implements View.OnClickListener {
    private PointPopupListener listener;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private View dividerView;

    public boolean dismissable = true;
    private final View rootView;

    public PointPopup(Context context) {
        // The context must be an Activity; any other Context fails with a ClassCastException at
        // this cast.
        super(((Activity) context));
        rootView = contentView.findViewById(R.id.flayout_root);
        contentText = contentView.findViewById(R.id.tv_content);
        leftButton = contentView.findViewById(R.id.tv_btn_left);
        rightButton = contentView.findViewById(R.id.tv_btn);
        dividerView = contentView.findViewById(R.id.view_line);
        rootView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * 若设置为空文本 ，则文本隐藏
     */
    public void setTexts(String contentValue, String rightValue, String leftValue) {
        contentText.setVisibility(TextUtils.isEmpty(contentValue) ? View.GONE : View.VISIBLE);
        contentText.setText(contentValue);

        rightButton.setVisibility(TextUtils.isEmpty(rightValue) ? View.GONE : View.VISIBLE);
        rightButton.setText(rightValue);

        dividerView.setVisibility(TextUtils.isEmpty(leftValue) ? View.GONE : View.VISIBLE);
        leftButton.setVisibility(TextUtils.isEmpty(leftValue) ? View.GONE : View.VISIBLE);
        leftButton.setText(leftValue);
    }

    public void setOnPointPopWindowListener(PointPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_point_popupwindow, null);
    }

    @Override
    public void onPopDismiss() {
        // Reset to true on every dismissal, whether by a button, an outside touch or the back key.
        dismissable = true;
        if (listener != null) {
        }
    }

    public void show() {
        showPopup();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.tv_btn) {
            // Dismissing first runs onPopDismiss before the listener's onRightClick is called.
            dismiss();
            if (listener != null) {
                listener.onRightClick();
            }
        } else if (id == R.id.tv_btn_left) {
            dismiss();
            if (listener != null) {
                listener.onLeftClick();
            }
        }
    }

    public interface PointPopupListener {
        void onRightClick();

        void onLeftClick();
    }
}
