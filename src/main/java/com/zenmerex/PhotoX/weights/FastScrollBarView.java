/*
 * Draws a draggable scrollbar thumb with an optional year.month label beside a RecyclerView. Once
 * a list is attached, dragging the thumb container scrolls the list in proportion to its content
 * height. The list's own scroll events then move the thumb via translationY and keep it shown. The
 * height and maximum thumb offset are measured in a posted runnable after layout, so they stay 0
 * until then. Hiding uses a delayed handler message: a finished touch or a list going idle
 * schedules it after 1500 ms, and any scroll cancels it.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ui.webview.ScreenUtils;
import com.zenmerex.PhotoX.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带日期提示的快速滚动条
 */

public class FastScrollBarView extends FrameLayout implements View.OnTouchListener {

    private View layoutRoot;
    private View scrollBarContainer;
    private TextView dateText;
    private RecyclerView recyclerView;
    // 滚动条最大偏移、控件高度
    private float maxThumbOffset;
    private float viewHeight;
    /**
     * Raw screen Y of the previous touch event; each ACTION_MOVE scrolls by the difference from
     * it.
     */
    private float lastTouchY;
    /**
     * Fractional pixels left over from earlier moves, carried so that truncating to int does not
     * lose slow drags.
     */
    private float scrollRemainder;
    /**
     * Thumb translationY after the last scroll update, used to keep the thumb moving only in the
     * scroll direction.
     */
    private float thumbOffset;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; the date label is only re-shown while this is
     * set.
     */
    private boolean dragging;
    private SimpleDateFormat dateFormat;
    private final int hideMessageWhat = 10;

    public FastScrollBarView(@NonNull Context context) {
        this(context, null);
    }

    public FastScrollBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        layoutRoot = LayoutInflater.from(context).inflate(R.layout.layout_date_scroll_bar, this);
        scrollBarContainer = findViewById(R.id.flayout_scrollbar);
        dateText = findViewById(R.id.tv_date);
        scrollBarContainer.setOnTouchListener(this);
        post(new Runnable() {
            @Override
            public void run() {
                // Read after layout, because getHeight() is still 0 during construction.
                viewHeight = getHeight();
                maxThumbOffset = getHeight() - ScreenUtils.dpToPx(50.0F);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a list the touch is not consumed, so no further events of this gesture arrive.
        if (recyclerView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                lastTouchY = 0;
                scrollRemainder = 0;
                hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 1500);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getRawY();
                float deltaY = currentY - lastTouchY;
                // Maps thumb travel to content travel: with a range of 5000 px and a height of
                // 1000 px the rate is 4, so a 10 px drag scrolls 40 px.
                float deltaRate = (recyclerView.computeVerticalScrollRange() - viewHeight) / viewHeight;
                float scrollBy = deltaY * deltaRate;
                int scrollByInt = (int) scrollBy;
                // Example: two moves of 40.6 px each scroll 40 px each time; the remainder reaches
                // 1.2, so the second move scrolls 41 px and 0.2 is kept.
                scrollRemainder += scrollBy - scrollByInt;
                if (Math.abs(scrollRemainder) >= 1) {
                    int remainderInt = (int) scrollRemainder;
                    scrollByInt += remainderInt;
                    scrollRemainder -= remainderInt;
                }
                recyclerView.scrollBy(0, scrollByInt);
                lastTouchY = currentY;
                break;
        }
        // Consuming every event is what keeps ACTION_MOVE and ACTION_UP coming to this listener.
        return true;
    }

    public void setDate(long date) {
        if (date != 0) {
            dateText.setText(formatDate(date));
        } else {
            dateText.setVisibility(GONE);
        }
    }

    private String formatDate(long date) {
        // Values below 10^10 are treated as seconds and converted to milliseconds. For example,
        // 1,500,000,000 becomes 1,500,000,000,000.
        if (date < 10000000000L) {
            date *= 1000;
        }
        // Created lazily once and reused; the pattern shows year and month only.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy.MM");
        }
        return dateFormat.format(new Date(date));
    }

    public void setRecycleview(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        post(new Runnable() {
            @Override
            public void run() {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            hideHandler.sendEmptyMessageDelayed(hideMessageWhat, 1500);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        super.onScrolled(view, dx, dy);
                        showScrollBar();
                        boolean isAtTop = !view.canScrollVertically(-1);
                        boolean isAtBottom = !view.canScrollVertically(1);
                        // At either end the thumb is pinned exactly to 0 or maxThumbOffset instead
                        // of using the proportional formula.
                        if (isAtBottom || isAtTop) {
                            if (isAtBottom) {
                                layoutRoot.setTranslationY(maxThumbOffset);
                            } else {
                                layoutRoot.setTranslationY(0);
                            }
                            thumbOffset = layoutRoot.getTranslationY();
                        } else {
                            // Scroll offset as a fraction of the scrollable distance, times the
                            // thumb track. For example, an offset of 2000, a range of 5000 and a
                            // height of 1000 with a track of 950 give 2000 / 4000 * 950 = 475.
                            float offset = view.computeVerticalScrollOffset()
                                    / (recyclerView.computeVerticalScrollRange() - viewHeight) * maxThumbOffset;
                            if (offset < 0) {
                                offset = 0;
                            }
                            if (offset > maxThumbOffset) {
                                offset = maxThumbOffset;
                            }
                            // Ignores a computed offset that would move the thumb against the
                            // scroll direction, so the thumb only ever advances with dy.
                            if (dy > 0 && offset < thumbOffset) {
                                return;
                            }
                            if (dy < 0 && offset > thumbOffset) {
                                return;
                            }
                            if (thumbOffset != offset) {
                                layoutRoot.setTranslationY(offset);
                            }
                            thumbOffset = layoutRoot.getTranslationY();
                        }
                    }
                });
            }
        });
    }

    //展示滚动条
    private void showScrollBar() {
        // Any scroll cancels a pending hide, so the 1500 ms countdown restarts only after the next
        // idle or touch release.
        hideHandler.removeMessages(hideMessageWhat);
        if (scrollBarContainer.getVisibility() == GONE) {
            scrollBarContainer.setVisibility(VISIBLE);
        }
        // setDate with 0 hides the label. It comes back here only during a drag, not on scrolls
        // started by flinging the list.
        if (dateText.getVisibility() == GONE && dragging) {
            dateText.setVisibility(VISIBLE);
        }
    }

    private void hideScrollBar() {
        dateText.setVisibility(GONE);
        scrollBarContainer.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending hide messages so none is handled after the view leaves the window.
        hideHandler.removeCallbacksAndMessages(null);
    }

    // 设置自动隐藏
    private Handler hideHandler = new Handler() {
        // Created with no Looper argument, so it runs on the thread that constructs the view.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == hideMessageWhat) {
                hideScrollBar();
            }
        }
    };
}
