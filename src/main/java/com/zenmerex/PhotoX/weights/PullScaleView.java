/*
 * An ImageView that scales itself uniformly by a factor clamped to 0..1. Below full scale it shows
 * the scale image, and at full scale it switches to the complete image if one was set.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PullScaleView extends ImageView {

    @DrawableRes
    private int completeImageRes = -1;

    @DrawableRes
    private int scaleImageRes = -1;

    public PullScaleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PullScaleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

     public PullScaleView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }

    /**
     * 应用scale到缩放
     *
     */
    public void applyScale(float scale){
        // Clamping: 1.3 becomes 1 and -0.2 becomes 0.
        if(scale > 1) scale = 1;
        if(scale < 0) scale = 0;
        setScaleX(scale);
        setScaleY(scale);
        // At exactly 1 with no complete image set, the current image stays.
        if(scale == 1 && completeImageRes > -1) {     // 当外部传入不等于-1的值，这表示要更改图片显示
            setImageResource(completeImageRes);
        } else if(scale < 1) {
            setImageResource(scaleImageRes);
        }
    }

    /**
     * 设置scale completed时显示的图片
     *
     */
    public void setScaleCompleteImg(@DrawableRes int resId){
        completeImageRes = resId;
    }

    /**
     * 设置缩放过程中显示的图片
     *
     */
    public void setScaleImg(@DrawableRes int resId){
        scaleImageRes = resId;
    }

}
