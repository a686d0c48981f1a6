/*
 * A FrameLayout whose first child floats over a RecyclerView as a sticky header. The header is
 * pushed up as the first visible item scrolls away, and each change in the first visible position
 * is reported to a listener. setRecycleView defers its setup with post, and it wires up only a
 * LinearLayoutManager; with any other manager nothing is attached. Because the header may not have
 * been measured yet when setup runs, its height is read again on scroll while it is still 0.
 * setFix(true) stops the translation updates, but position reports continue.
 */
package com.component.ui.weights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class StickyView extends FrameLayout {

    // 插入的StickyView
    private View stickyView;

    private RecyclerView recyclerView;

    private int stickyHeight;

    private boolean fixed;

    private OnStickyPositionListener stickyListener;

    /**
     * This is -1 until the first scroll, so the first onScrolled always notifies the listener;
     * getStickyPostion reports the -1 as 0.
     */
    private int stickyPosition = -1;

    private LinearLayoutManager layoutManager;

    public StickyView(@NonNull Context context) {
        super(context);
    }

    public StickyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void attachStickyView() {
        //选取第一个子view为需要滚动的视图
        if (getChildCount() > 0) {
            stickyView = getChildAt(0);
            stickyHeight = stickyView.getHeight();
            //消费点击事件
            stickyView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });
        }
    }

    public void setRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.post(new Runnable() {
            @Override
            public void run() {
                if (StickyView.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    attachStickyView(); //获取子view
                    layoutManager = (LinearLayoutManager) StickyView.this.recyclerView.getLayoutManager();

                    //设置滑动监听
                    StickyView.this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (stickyHeight <= 0) {
                                stickyHeight = stickyView.getHeight();
                            }
                            //第一个可见位置
                            int position = layoutManager.findFirstVisibleItemPosition();
                            View itemView = layoutManager.findViewByPosition(position);

                            // The listener fires only when the first visible position differs from
                            // the one last seen.
                            if (stickyPosition != position) {
                                if (stickyListener != null) {
                                    stickyListener.onPositionChanged(position);
                                }
                                stickyPosition = position;
                            }

                            if (null != itemView) {
                                //Y轴上的位移
                                if (itemView.getBottom() >= stickyHeight) {
                                    if (!fixed) {
                                        stickyView.setTranslationY(0);
                                    }
                                } else {
                                    if (!fixed) {
                                        stickyView.setTranslationY(itemView.getBottom() - stickyHeight);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置滑动监听
     */
    public void setOnStickyViewListener(OnStickyPositionListener callBack) {
        stickyListener = callBack;
    }

    public int getStickyPostion() {
        if (stickyPosition < 0) {
            return 0;
        } else {
            return stickyPosition;
        }
    }

    /**
     * 滚动屏幕，悬浮View不变
     */
    public void setFix(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * 第一个可见位置为0时通知监听
     */
    public void updateStickyPosition() {
        // This does nothing until setRecycleView's posted setup has set the layout manager. It
        // notifies only when the first visible position is 0, even if that was already reported,
        // and it leaves stickyPosition unchanged.
        if (layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            if (position == 0 && stickyListener != null) {
                stickyListener.onPositionChanged(position);
            }
        }
    }

    /**
     * 滑动实时监听
     */
    public interface OnStickyPositionListener {
        void onPositionChanged(int position);
    }

    /**
     * Adds no methods, so any implementation of it can also be passed to setOnStickyViewListener.
     */
    public interface OnPositionChangedListener extends OnStickyPositionListener {
    }

}
