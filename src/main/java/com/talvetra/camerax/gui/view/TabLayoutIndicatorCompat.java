/*
 * Lays out each tab after linking to a ViewPager so that it is exactly as wide as its label, then
 * spaces the tabs with margins. The work is posted so it runs once the tabs exist. It reaches the
 * tab strip and each tab's text view through reflection on private TabLayout fields, and any
 * exception is caught and printed, leaving the default layout. With matchParent false, each tab
 * gets a fixed 10 dp margin on each side; otherwise the width is split equally per tab.
 */
package com.talvetra.camerax.gui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.foundation.device.DeviceInfo;

import java.lang.reflect.Field;

public class TabLayoutIndicatorCompat extends TabLayout {

    /**
     * Selects equal-share spacing across the whole width instead of fixed margins.
     */
    private boolean matchParent;
    /**
     * 10 dp converted to pixels, used for both side margins when matchParent is false.
     */
    private float tabMargin;
    public TabLayoutIndicatorCompat(Context context) {
        this(context,null);
    }

    public TabLayoutIndicatorCompat(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabLayoutIndicatorCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs){
        tabMargin = DeviceInfo.dipToPx(10.0F);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // Posted so the tab strip and its children have been created by super.setupWithViewPager.
        post(() -> {
            try {
                Field mTabStrip = TabLayout.class.getDeclaredField("mTabStrip");
                mTabStrip.setAccessible(true);
                LinearLayout tablayoutInside = (LinearLayout) mTabStrip.get(this);
                int tabsCnt = tablayoutInside.getChildCount();
                for (int i = 0; i < tabsCnt; i++) {
                    View child = tablayoutInside.getChildAt(i);
                    Field mTextView = child.getClass().getDeclaredField("mTextView");
                    mTextView.setAccessible(true);
                    TextView textView = (TextView) mTextView.get(child);
                    //清除padding
                    child.setPadding(0,0,0,0);
                    int width = textView.getWidth();
                    // A label not yet laid out is measured with size-0 UNSPECIFIED specs to get
                    // its natural width.
                    if (width == 0) {
                        textView.measure(0,0);
                        width = textView.getMeasuredWidth();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                    params.width = width;
                    if (matchParent) {
                        //分成cnt分，每一份对应一个child，width占用一份,剩下的靠两边都分一半
                        params.leftMargin = params.rightMargin = (int) ((getWidth()/(float)tabsCnt - width)/2);
                        // Recomputed after the next layout pass, when getWidth and the child's
                        // width reflect the final layout.
                        child.post(() -> {
                            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams)child.getLayoutParams();
                            if (child == null || child.getWidth() == getWidth()) {
                                return;
                            }
                            parentParams.leftMargin = parentParams.rightMargin = (int) ((getWidth()/ (float)tabsCnt - parentParams.width)/2);
                            child.setLayoutParams(parentParams);
                            child.invalidate();
                        });
                    }else{
                        params.leftMargin = (int)tabMargin;
                        params.rightMargin = (int)tabMargin;
                    }
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

}
