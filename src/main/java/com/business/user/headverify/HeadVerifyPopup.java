/*
 * Popup that shows a verification prompt with a status icon, a title, an info text, a confirm
 * button, a pass button and a close icon. Each of the three show methods fills the texts, makes
 * the pass button visible and opens the popup. Each button dismisses the popup first and then
 * calls the matching method of the listener, if one is set.
 */
package com.business.user.headverify;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.user.R;
import com.component.ui.popup.BasePopup;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 头像认证弹窗
 */

public class HeadVerifyPopup extends BasePopup {

    /**
     * Optional; it stays null until setOnPopListener is called, and until then button taps only
     * dismiss the popup.
     */
    private HeadVerifyListener listener;

    public HeadVerifyPopup(Activity activity) {
        super(activity);
        // contentView is read right after super(activity), so it must already be inflated by that
        // point.
        popupWindow.setAnimationStyle(R.style.pop_alp_anim);
        // Close, confirm and pass each dismiss before notifying, so the popup is already gone when
        // the callback runs.
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        contentView.findViewById(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                if (listener != null) {
                    listener.onPass();
                }
            }
        });
    }

    @Override
    public void onPopDismiss() {

    }

    @Override
    public void initView() {
        // Inflated without a parent, and every view lookup in this class reads this contentView.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_headverify, null);
    }


    /**
     * The texts come from the caller, while the icon is always reset to the in-progress image.
     */
    public void setVerifyState(String title, String info, String sure) {
        ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.icon_head_verify_doing);
        ((TextView) contentView.findViewById(R.id.tv_sure)).setText(sure);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_info)).setText(info);
        contentView.findViewById(R.id.tv_pass).setVisibility(View.VISIBLE);
        showPopup();
    }

    /**
     * Uses the same layout with fixed texts that ask the user to switch to a real face avatar.
     */
    public void showAvatarVerifyTip() {
        ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.icon_head_verify_doing);
        ((TextView) contentView.findViewById(R.id.tv_sure)).setText("更换头像");
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("获取头像认证");
        ((TextView) contentView.findViewById(R.id.tv_info)).setText("使用带有人脸信息的真实头像可获取头像认证，吸引更多人的关注…");
        contentView.findViewById(R.id.tv_pass).setVisibility(View.VISIBLE);
        showPopup();
    }

    public void showFaceScanTip() {
        ((ImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.icon_head_verify_doing);
        ((TextView) contentView.findViewById(R.id.tv_sure)).setText("扫脸完成");
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("扫脸开启完整功能");
        ((TextView) contentView.findViewById(R.id.tv_info)).setText("MEET承诺绝不泄漏用户的个人信息");
        contentView.findViewById(R.id.tv_pass).setVisibility(View.VISIBLE);
        showPopup();
    }

    /**
     * Replaces any earlier listener, and passing null silences the callbacks.
     */
    public void setOnPopListener(HeadVerifyListener listener) {
        this.listener = listener;
    }

    public interface HeadVerifyListener {
        void onPass();

        void onSure();

        void onClose();
    }

}
