/*
 * Plays a matching effect: the center image shrinks, then fading ripple circles keep spawning
 * behind it. startScaleAnimation sets animating to true and shrinks scaleView over 1s; when that
 * ends, startRippleLoop repeats addRippleView about every 700ms. Each ripple grows by scaleRatio
 * while fading, then removes itself. The animating flag is the only stop signal. stopAnimation and
 * onDetachedFromWindow clear it, and stopAnimation also trims extra children.
 */
package com.business.drifting_bottle.weight;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.business.drifting_bottle.R;
import com.component.network.ImageLoader;
import com.component.ui.webview.ScreenUtils;
import com.talvetra.mdlog.MDLog;

import java.util.concurrent.TimeUnit;

/**
 * 匹配动画效果；
 */
public class MatchingAnimView extends RelativeLayout {
    private static final String TAG = MatchingAnimView.class.getSimpleName();

    private ImageView scaleView;
    private TextView matchingText;

    /**
     * Volatile because the repeat check reads it on each ripple cycle while callers on the UI
     * thread write it.
     */
    private volatile boolean animating = false;

    //中心图片圆大小，以及scale动画比例
    private int circleSize = ScreenUtils.dpToPx(140);
    /**
     * Used both as the shrink factor of the center image (1/ratio) and as the growth factor of
     * each ripple.
     */
    private float scaleRatio = 2.0f;

    public MatchingAnimView(Context context) {
        super(context);
        initView();
    }

    public MatchingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MatchingAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_matching_anim, this);
        scaleView = findViewById(R.id.scale_view);
        matchingText = findViewById(R.id.tv_matching);
        // No layout has run yet inside the constructor, so the logged sizes are still zero here.
        MDLog.i(TAG, "initView::getWidth():" + getWidth() + ",getHeight():" + getHeight() + ",getMeasuredWidth:" + getMeasuredWidth() + ",getMeasuredHeight:" + getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MDLog.i(TAG, "onAttachedToWindow::getWidth():" + getWidth() + ",getHeight():" + getHeight() + ",getMeasuredWidth:" + getMeasuredWidth() + ",getMeasuredHeight:" + getMeasuredHeight());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        MDLog.i(TAG, "onFinishInflate::getWidth():" + getWidth() + ",getHeight():" + getHeight() + ",getMeasuredWidth:" + getMeasuredWidth() + ",getMeasuredHeight:" + getMeasuredHeight());
    }

    /**
     * 设置中心图片；
     */
    public void setCenterImg(String url){
        ImageLoader.loadUrl(url, scaleView);
    }

    /**
     * 设置中心图像
     */
    public void setCenterImg(int resourceRes){
        ImageLoader.loadResource(resourceRes, scaleView);
    }

    public void stopAnimation(){
        animating = false;
        removeOldViews();
    }

    /**
     * 移除多余的旧波纹view，只保留两个子view。
     */
    private void removeOldViews(){
        // New ripples are always inserted at index 0, so removing from the front until two
        // children remain keeps the two that were added earliest.
        if(getChildCount() > 2){
            getChildAt(0).clearAnimation();
            removeViewAt(0);
            removeOldViews();
        }
    }

    /**
     * 开启中心图片scale动画，结束后开始循环波纹动画；
     */
    public void startScaleAnimation(){
        animating = true;
        // Resets any 1/ratio scale left by setCircleSizeAndScale, so the shrink starts at full
        // size and ends at the on-screen size circleSize.
        scaleView.setScaleX(1);
        scaleView.setScaleY(1);
        // The pivot is given in absolute pixels at (circleSize, circleSize). That is the center of
        // a view circleSize*ratio wide when ratio is 2. For example, a 280dp view with the 140dp
        // default shrinks to 0.5 around its own middle.
        final ScaleAnimation scaleAnim = new ScaleAnimation(1, 1 / scaleRatio, 1, 1 / scaleRatio, circleSize, circleSize);
        // fillAfter keeps the shrunken frame after the animation ends, so the image does not snap
        // back before the ripples start.
        scaleAnim.setFillAfter(true);
        scaleAnim.setDuration(1000);

        scaleView.startAnimation(scaleAnim);
        // The listener is attached after startAnimation. It still receives the end event, because
        // the animation only begins on the next draw.
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
               startRippleLoop();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 设置中心圆，和scale比例，并且刷新；
     * @param scaleRatio in [1,2]
     */
    public void setCircleSizeAndScale(int circleSize, @FloatRange(from=1,to=2) float scaleRatio){
        // The view is resized only when circleSize changes. A call that changes only scaleRatio
        // stores the new ratio without touching the layout.
        if(circleSize != this.circleSize && scaleView != null){
            RelativeLayout.LayoutParams params = (LayoutParams) scaleView.getLayoutParams();
            // For example, circleSize 300px with ratio 1.5 makes the view 450px, and scaling it by
            // 1/1.5 shows it at 300px.
            params.width = (int) (circleSize * scaleRatio);
            params.height = (int) (circleSize * scaleRatio);
            params.addRule(RelativeLayout.END_OF);
            scaleView.setLayoutParams(params);
            scaleView.setScaleX(1/scaleRatio);
            scaleView.setScaleY(1/scaleRatio);
        }
        this.circleSize = circleSize;
        this.scaleRatio = scaleRatio;
    }

    //////////////////////////////////////////////////////动画部分代码///////////////////////////////////////////////////////////
    private void startRippleLoop(){
        MDLog.i(TAG, "imgScale anim end");
        // 每隔700ms添加一个波纹view，直到动画停止
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                MDLog.i(TAG, "subscribe, thread name:" + Thread.currentThread().getName());
                addRippleView();
                e.onNext("");
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .observeOn(Schedulers.io())
                .delay(700, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .repeatUntil(new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() throws Exception {
                        MDLog.i(TAG, "getAsBoolean, thread name:" + Thread.currentThread().getName());
                        return !animating;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Each ripple is circleSize square and centered. It is inserted at index 0 so it draws behind
     * every existing child.
     */
    private void addRippleView(){
        final ImageView rippleView=new ImageView(getContext());
        rippleView.setImageResource(R.drawable.bg_solid_150dp_5bffffff);

        LayoutParams rippleParams=new LayoutParams(circleSize, circleSize);
        rippleParams.addRule(CENTER_IN_PARENT);
        rippleView.setLayoutParams(rippleParams);

        addView(rippleView, 0);

        // Scales from 1 to scaleRatio around its own center while alpha falls from 0.6 to 0.1,
        // linearly over 1s. fillAfter holds the last frame until the view is removed.
        ScaleAnimation scal = new ScaleAnimation(1, scaleRatio, 1, scaleRatio,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        scal.setDuration(1000);
        AlphaAnimation alp = new AlphaAnimation(0.6f, 0.1f);
        alp.setDuration(1000);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scal);
        set.addAnimation(alp);
        set.setDuration(1000);
        set.setInterpolator(new LinearInterpolator());
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
              // A ripple lives about 1100ms and a new one starts about every 700ms. For example,
              // the ripple from t=0 leaves at about 1100ms, after the next one appeared at about
              // 700ms, so usually two overlap.
              MatchingAnimView.this.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      MatchingAnimView.this.removeView(rippleView);
                  }
              }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rippleView.startAnimation(set);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only stops new ripples. Ripples already running still finish and remove themselves.
        animating = false;
    }
}
