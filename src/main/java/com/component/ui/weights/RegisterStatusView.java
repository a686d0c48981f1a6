/*
 * Shows a verification status card with its message: a spinner while in progress, an animated
 * check on success, or a failure icon. setCurrentStatus hides every indicator, shows the one for
 * the given code and makes the card visible. For success or failure it also schedules the card to
 * hide after autoDismissDelay and then calls the dismiss listener. Only the single-argument
 * constructor adds the view to the host Activity's content root; the XML constructors leave
 * placement to the layout.
 */
package com.component.ui.weights;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.ui.R;

public class RegisterStatusView extends FrameLayout {
    private String successMessage = "验证成功";
    private String loadingMessage = "验证中...";
    private String failureMessage = "验证失败";

    private ImageView statusIcon;
    private TextView statusText;
    private RightAnimation rightAnimation;
    private ContentLoadingProgressBar loadingBar;

    /**
     * Milliseconds. Zero or less turns off automatic hiding.
     */
    private int autoDismissDelay = 1000;//隐藏时长ms
    /**
     * The last scheduled hide, kept so a later status change can cancel it.
     */
    private Runnable pendingDismiss;

    public RegisterStatusView(Context context) {
        super(context);
        initViews(context);
        attachToActivity(context);
    }

    public RegisterStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RegisterStatusView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout to it and returns this view. The
        // params below are therefore this view's own: wrap_content and centred, which is how
        // attachToActivity places it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_register_status,this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        view.setLayoutParams(params);
        statusIcon = view.findViewById(R.id.iv_status);
        statusText = view.findViewById(R.id.tv_status);
        rightAnimation = view.findViewById(R.id.right_animation);
        loadingBar = view.findViewById(R.id.progressBar);
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.MULTIPLY);
        // Hidden until the first setCurrentStatus call.
        setVisibility(GONE);
    }

    private void attachToActivity(Context context){
        if(context instanceof Activity){
            ViewGroup rootLayout = ((Activity)context).findViewById(android.R.id.content);
            // addView without params reuses the centred wrap_content params set in initViews.
            rootLayout.addView(this);
        }
    }

    public void setCurrentStatus(int status){
        // Cancels any pending hide so an older timer cannot hide the status shown now. All
        // indicators are then hidden so only the matching case decides which one is visible.
        removeCallbacks(pendingDismiss);
        rightAnimation.setVisibility(GONE);
        statusIcon.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        switch (status){
            case 1://验证成功
                rightAnimation.setVisibility(VISIBLE);
                rightAnimation.startAnimation();
                statusText.setText(successMessage);
                if(autoDismissDelay >0){
                    postDelayed(pendingDismiss = new Runnable() {
                        @Override
                        public void run() {
                            // Posted to this view, so it runs on the UI thread once the delay has
                            // passed.
                            statusIcon.clearAnimation();
                            setVisibility(View.GONE);
                            if(dismissListener!=null){
                                dismissListener.onDismiss();
                            }
                        }
                    },autoDismissDelay);
                }
                break;
            case 2://验证中
                // Loading schedules no hide and stays until the next status call.
                loadingBar.setVisibility(VISIBLE);
                statusText.setText(loadingMessage);
                break;
            case 3://验证失败
                statusIcon.setVisibility(VISIBLE);
                statusText.setText(failureMessage);
                statusIcon.setImageResource(R.drawable.icon_register_fail);
                if(autoDismissDelay >0){
                    postDelayed(pendingDismiss = new Runnable() {
                        @Override
                        public void run() {
                            statusIcon.clearAnimation();
                            setVisibility(View.GONE);
                            if(dismissListener!=null){
                                dismissListener.onDismiss();
                            }
                        }
                    },autoDismissDelay);
                }
                break;
            // Other codes show the card with every indicator hidden and the previous text left in
            // place.
            default:
                break;
        }
        setVisibility(VISIBLE);
    }

    public void setAutoDismissTime(int autoDismissDelay) {
        // Read when a status is set, so the change affects only later calls.
        this.autoDismissDelay = autoDismissDelay;
    }


    public interface OnDismissListener{
        void onDismiss();
    }

    private OnDismissListener dismissListener;

    public void setmListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
