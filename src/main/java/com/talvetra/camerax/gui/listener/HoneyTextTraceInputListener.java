/*
 * Detects the soft keyboard by watching the height of the activity window's visible frame on every
 * global layout pass. The first pass only records a baseline. A shrink or growth of more than 200
 * pixels is reported as show or hide with the difference, and the baseline moves. Smaller changes
 * leave the baseline alone, so they can add up across passes. run must be called before
 * removeListener, because rootView is null until run sets it.
 */
package com.talvetra.camerax.gui.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class HoneyTextTraceInputListener {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //获取当前根视图在屏幕上显示的大小
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            //首次获取时只记录高度
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //如果两次高度相同，则不再进行下面的逻辑
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了

            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }

        }
    };

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    //被观察的根视图
    private View rootView;
    //之前的可视高度
    int rootViewVisibleHeight;
    private Activity activity;

    public HoneyTextTraceInputListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
        this.activity = activity;
    }

    /**
     * Registers on the decor view; the baseline is taken on the first layout pass after this.
     */
    public void run() {

        //获取Activity的根视图
        rootView = activity.getWindow().getDecorView();
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Drops the callback and the view so later passes, if any, report nothing.
     */
    public void removeListener() {
        //移除全局布局监听
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        onSoftKeyBoardChangeListener = null;
        rootView = null;
    }

}
