/*
 * Holds per-face overlay state: which animation runs on a face's label or frame view, plus the
 * user's id, age, gender, color and label info. Beans match by userID alone. release() drops
 * pending handler work and stops and hides the view tied to the current animation type.
 */
package com.talvetra.camerax.foundation.gui.view.entity;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

public class FaceAnimBean {
    //动画标志
    public static int NONE = -1;
    public static int FRAME_ANIM = 0;
    public static int SET_ANIM = 1;
    public static int FACE_ANIM = 2;
    /**
     * Starts as NONE; release() reads it to choose which view to stop and hide.
     */
    public int current_anim = NONE;
    //是否应用启动第一次检测到人脸
    public static boolean isApplicationFirstDetect;
    //是否继续处理人脸属性
    public boolean isContinueProcess = true;
    //标签动画
    public ObjectAnimator labelAnimator;
    public View labelView;
    //跟随人脸
    public ObjectAnimator faceFrameAnimator;
    public View faceFrameView;

    /**
     * Bound to the Looper of the thread that builds the bean; release() removes all of its pending
     * callbacks and messages.
     */
    public Handler mHandler = new Handler();
    public String iconUrl;
    public String userID;
    public LabelInfoBean mLabelInfoBean;
    public int age;
    public String finderColor;
    public int gender;

    public FaceAnimBean(String userID, int age, int gender, String finderColor, boolean isFirst) {
        this.userID = userID;
        this.age = age;
        this.gender = gender;
        this.finderColor = finderColor;
        // The field is static, so each new bean overwrites the one value shared by every bean.
        this.isApplicationFirstDetect = isFirst;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FaceAnimBean that = (FaceAnimBean) o;
        // userID must be non-null or equals and hashCode throw; age, gender and the other fields
        // play no part in equality.
        return userID.equals(that.userID);
    }

    @Override
    public int hashCode() {
        return userID.hashCode();
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        if (labelAnimator != null) {
            labelAnimator.cancel();
        }
        // For NONE or FRAME_ANIM nothing runs here beyond the steps around it; SET_ANIM hides the
        // label view and FACE_ANIM hides the frame view.
        if (current_anim != FRAME_ANIM) {
            if (current_anim == SET_ANIM) {
                if (labelAnimator != null && labelView != null) {
                    labelAnimator.cancel();
                    labelView.clearAnimation();
                    labelView.setVisibility(View.GONE);
                }
            } else if (current_anim == FACE_ANIM) {
                if (faceFrameView != null && faceFrameAnimator != null) {
                    faceFrameAnimator.cancel();
                    faceFrameView.clearAnimation();
                    faceFrameView.setVisibility(View.GONE);
                }
            }
        }
        // Dropping the reference makes a later release() skip the label animator;
        // faceFrameAnimator is kept.
        labelAnimator = null;
    }
}
