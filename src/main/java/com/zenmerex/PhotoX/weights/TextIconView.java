/*
 * Vertical icon-plus-label item inflated from view_icon_text, with the icon, the container
 * background and the label text taken from XML attributes. Calling getImageAnimation spins and
 * pulses the icon with a looping animation that is built once and reused. On detach the view
 * unregisters any ScanHandler controller it holds from ObserverFacade.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.util.ObserverFacade;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.zenmerex.PhotoX.R;

public class TextIconView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;
    private RelativeLayout container;
    private Drawable iconDrawable;
    private Drawable backgroundDrawable;

    private AnimationSet animationSet;
    private ImageView redDot;
    private final int stateFinish = 0;
    private final int stateScanning = 1;
    private final int statePause = 2;
    ScanInfo scanInfo = new ScanInfo();
    /**
     * Starts at -1, so it matches none of the three state values.
     */
    private int currentState = -1;
    private ScanHandler.Controller controller = null;

    public TextIconView(Context context) {
        super(context);
        // Without attributes nothing is read from XML, so the inflated layout keeps its own icon,
        // background and text.
        initViews(null);
    }

    public TextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public TextIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }


    private void initViews(AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_icon_text, this);
        container = findViewById(R.id.ic_container);
        iconView = findViewById(R.id.iv_icon_view);
        labelView = findViewById(R.id.tv_item_text);
        redDot = findViewById(R.id.iv_red_dot);
        if (attrs != null) {
            // Indices 0, 1 and 2 of text_icon_view are read as the icon drawable, the container
            // background and the label; a missing attribute yields null.
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.text_icon_view);
            iconDrawable = typedArray.getDrawable(0);
            iconView.setImageDrawable(iconDrawable);

            backgroundDrawable = typedArray.getDrawable(1);
            container.setBackground(backgroundDrawable);

            String itmeText = typedArray.getString(2);
            labelView.setText(itmeText);
            // Recycled once all three reads are done, since a recycled TypedArray must not be read
            // again.
            typedArray.recycle();
        }
    }


    /**
     * Public, so callers decide when the icon animates. The set is created on the first call, and
     * the same instance is restarted on later calls.
     */
    public void getImageAnimation() {
        if (animationSet == null) {
            // 参数1：fromDegrees 旋转起始角度
            // 参数2：toDegrees 旋转结束角度
            // 参数3：pivotXType 物体自身的宽度，名称；Animation.RELATIVE_TO_SELF 常量
            // 参数4：pivotXValue 0.5f，表示相对于物体的X坐标的中间位置 旋转中心点X坐标
            // 参数5：pivotYType 物体自身的高度, 名称；Animation.RELATIVE_TO_SELF 常量
            // 参数6：pivotYValue 0.5f, 表示相对于物体的Y坐标的中间位置 旋转中心点Y坐标
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);

            // Animation.INFINITE 无限循环
            rotateAnimation.setRepeatCount(Animation.INFINITE);

            // Animation.RESTART 从头重复动画
            // Animation.REVERSE 反转前一个动画
            rotateAnimation.setRepeatMode(Animation.RESTART);

            rotateAnimation.setDuration(2000L);

            // fromXScale 起始X缩放比例
            // toXScale   结束X缩放比例
            // fromYScale 起始Y缩放比例
            // toYScale   结束Y缩放比例
            // pivotXType 缩放中心点X坐标相对于自身的宽度
            // pivotXValue 缩放中心点X坐标
            // pivotYType  缩放中心点Y坐标相对于自身的高度
            // pivotYValue 缩放中心点Y坐标
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

            // Animation.INFINITE 无限循环
            scaleAnimation.setRepeatCount(Animation.INFINITE);

            // Animation.REVERSE 反转前一个动画
            // Animation.RESTART 从头重复动画
            scaleAnimation.setRepeatMode(Animation.REVERSE);

            scaleAnimation.setDuration(2000L);

            // Passing true shares the linear interpolator with both children, so the rotation
            // speed stays steady. The icon makes one turn per 2 s while it shrinks to 10% and
            // grows back over 4 s.
            animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(scaleAnimation);
        }

        Log.e("TextIconView", "getImageAnimation: ");


        iconView.setAnimation(animationSet);
        iconView.startAnimation(animationSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("TextIconView", "onDetachedFromWindow: ");
        // Clears the field after unregistering so a second detach does not unregister again.
        if (controller != null) {
            ObserverFacade.unregister(controller);
            controller = null;
        }
    }

}
