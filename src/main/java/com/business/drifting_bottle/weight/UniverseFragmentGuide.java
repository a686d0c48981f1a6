/*
 * Shows a guide layout in a FrameLayout, 110 dp tall, with its image floating endlessly up and
 * down from the moment the view is built. The animation is cleared when the view is detached from
 * the window.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.business.drifting_bottle.R;
import com.component.ui.webview.ScreenUtils;

/**
 * desc:宇宙广场引导页
 *
 */
public class UniverseFragmentGuide extends FrameLayout {


    private View animView;

    public UniverseFragmentGuide(@NonNull Context context) {
        this(context, null);
    }

    public UniverseFragmentGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniverseFragmentGuide(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the layout root's own layout params, so the params
        // built below decide its size and position.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_universe_fragment_guide, null);
        animView = rootView.findViewById(R.id.iv_animator);
        stopAnimation();
        animView.startAnimation(getAnimator());
        // In a FrameLayout, CENTER gravity plus a top margin moves the 110 dp box 125 dp below the
        // vertical centre.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(110), Gravity.CENTER);
        layoutParams.topMargin = ScreenUtils.dpToPx(125);
        addView(rootView, layoutParams);
    }

    private Animation getAnimator() {
        // Moves from rest to 25 dp up. With REVERSE, each 1000 ms leg alternates direction, so one
        // full up-and-down bob takes 2000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, -ScreenUtils.dpToPx(25));
        //设置动画持续时间
        translateAnimation.setDuration(1000);
        //动画重复次数，这里-1代表一直
        translateAnimation.setRepeatCount(-1);
        //动画的反馈方式，这里REVERSE代表先正向执行一遍，然后反向执行一遍
        translateAnimation.setRepeatMode(Animation.REVERSE);
        return translateAnimation;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the float animation once the view leaves the window.
        stopAnimation();
    }

    private void stopAnimation() {
        if (animView != null) {
            animView.clearAnimation();
        }
    }
}
