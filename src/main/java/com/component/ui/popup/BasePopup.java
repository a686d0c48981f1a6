/*
 * Base for full-screen popups shown at the bottom of an activity. The constructor calls initView
 * to build contentView, wraps it in a focusable, outside-touchable PopupWindow, and sends every
 * dismissal through one listener that removes the optional blur overlay and then calls
 * onPopDismiss. showPopup applies the blur and then shows the window at the bottom, lifted by the
 * navigation bar height when the activity's content ends above the real screen bottom.
 */
package com.component.ui.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.component.ui.util.ActivityBlurOverlay;
import com.component.ui.webview.ScreenUtils;
import com.component.util.Logger;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Description:Popupwindow的基类
 */
public abstract class BasePopup {

    //activity
    public Activity activity;
    //内容View
    public View contentView;

    //弹窗
    public PopupWindow popupWindow;

    //模糊处理类
    private ActivityBlurOverlay tintHelper;
    private float offset;//偏移量

    public BasePopup(Activity activity) {
        this(activity, 0);
    }

    /**
     * A positive offsetTopY turns the blur overlay on; zero or a negative value leaves tintHelper
     * null, so showing and dismissing skip it.
     */
    public BasePopup(Activity activity, float offsetTopY) {
        this.activity = activity;
        if (offsetTopY > 0) {
            offset = offsetTopY;//添加偏移量
            tintHelper = new ActivityBlurOverlay(activity);
        }
        applyWindowFlags(activity.getWindow());

        // initView runs inside this constructor, before any subclass field initializer or
        // constructor body, so it should only set contentView; subclasses finish wiring their
        // views after super returns.
        initView();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false); //这样就可以全屏
        // A non-null background lets outside touches and the back key dismiss the window on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (tintHelper != null) {
                    tintHelper.dismiss();
                }

                onPopDismiss();
            }
        });

    }

    /**
     * Acts on the activity's own window, not the popup. On API 28 and above it lets content extend
     * into display cutouts on the short edges; on API 23 and above it only computes the status bar
     * flags without the light-status-bar bit and logs them.
     */
    public void applyWindowFlags(Window window) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // 去掉浅色状态栏标记后仅记录日志
                int currentBar = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                Logger.logWithTag("aaaaaasssdddcurrentBar555", currentBar + "__" + currentBar);
            }

        }


    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 是否显示中
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * 初始化 contentView
     */
    public abstract void initView();

    /**
     * 关闭 Popup 的回调
     */
    public abstract void onPopDismiss();

    /**
     * 弹出 popup
     */
    public void showPopup() {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (tintHelper != null) {
            tintHelper.blurAndShow(offset);//设置偏移量以及模糊处理
        }

        if (isKeyboardShowing(activity)) {
            int navigationBarHeight = getNavigationBarHeight();
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, navigationBarHeight);
            VdsAgent.showAtLocation(popupWindow, contentView, Gravity.BOTTOM, 0, navigationBarHeight);
        } else {
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(popupWindow, contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 获取底部虚拟键的高度
     */
    private int getNavigationBarHeight() {
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 内容区域底部是否高于屏幕底部
     */
    public boolean isKeyboardShowing(Activity activity) {
        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (contentView != null) {
            // 屏幕真实高度 - contentView最下面的位置
            return ScreenUtils.getRealScreenHeight() - contentView.getBottom() > 0;
        }

        return false;
    }

}
