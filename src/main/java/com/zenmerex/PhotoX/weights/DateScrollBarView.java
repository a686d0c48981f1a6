/*
 * Provides a fast-scroll bar for a RecyclerView. Dragging the bar scrolls the list in proportion,
 * and list scrolls move the whole view by translationY in proportion to the list's offset. A
 * Handler message hides the bar 1.5 s after the list goes idle or the finger lifts, and any new
 * scroll cancels that pending hide. The date label shows a year.month string set by the caller and
 * becomes visible only during a drag. setRecycleview must be called before touches or scroll
 * tracking do anything.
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

public class DateScrollBarView extends FrameLayout implements View.OnTouchListener {
    private View slideBar;
    private TextView dateText;
    private View scrollBarLayout;
    private RecyclerView recyclerView;
    private OnBarMoveListener moveListener;
    /**
     * Both are zero until the posted runnable in init runs after the first layout.
     */
    private float viewHeight;
    private float maxTranslation;
    private float lastTouchY;
    /**
     * Fractional list pixels carried between move events, so slow drags still scroll.
     */
    private float scrollRemainder;
    private SimpleDateFormat dateFormat;
    private boolean dragging;

    public DateScrollBarView(@NonNull Context context) {
        this(context, null);
    }

    public DateScrollBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateScrollBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // inflate with a non-null root attaches the layout and returns that root, so slideBar is
        // this view itself. Translating it moves the whole DateScrollBarView.
        slideBar = LayoutInflater.from(context).inflate(R.layout.layout_date_scroll_bar, this);
        scrollBarLayout = findViewById(R.id.flayout_scrollbar);
        dateText = (TextView) findViewById(R.id.tv_date);
        scrollBarLayout.setOnTouchListener(this);
        // Posted so that getHeight reflects a finished layout. The bar's travel is the height
        // minus 50 dp. For example, 1000 px minus 150 px at density 3 gives 850.
        this.post(new Runnable() {
            @Override
            public void run() {
                viewHeight = getHeight();
                maxTranslation = getHeight() - ScreenUtils.dpToPx(50.0F);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a list the touch is not consumed.
        if (recyclerView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                lastTouchY = 0;
                scrollRemainder = 0f; // Reset the remainder at the end of the drag
                // Schedules the hide. A later showBar removes it, so the bar hides 1.5 s after the
                // last release or idle.
                handler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollRecycler(lastTouchY, event.getRawY(), recyclerView);
                break;
        }
        // Consuming every event keeps MOVE events arriving for the drag.
        return true;
    }

    /**
     * Converts finger movement to list pixels using the ratio (scroll range - viewHeight) /
     * viewHeight. Example: range 5000 and height 1000 give a ratio of 4, so 10 px of finger moves
     * the list 40 px. Fractions build up in scrollRemainder and are added once its magnitude
     * reaches 1 or more.
     */
    public void scrollRecycler(float deltaY, float nowTouchY, RecyclerView recyclerView) {
        float itemsPerPixel = (getTotalHeight() - viewHeight) / viewHeight;
        float adjustedDeltaY = (nowTouchY - lastTouchY) * itemsPerPixel;
        int wholePixelsToMove = (int) adjustedDeltaY;
        scrollRemainder += adjustedDeltaY - wholePixelsToMove;
        if (Math.abs(scrollRemainder) >= 1) {
            // The (int) cast truncates toward zero, so negative remainders carry too. A remainder
            // of -1.3 adds -1 and leaves -0.3.
            wholePixelsToMove += (int) scrollRemainder;
            scrollRemainder -= (int) scrollRemainder;
        }
        recyclerView.scrollBy(0, wholePixelsToMove);
        // Stores the finger position so the next MOVE measures only its own delta.
        lastTouchY = nowTouchY;
    }


    public void setDate(long timestamp) {
        // A zero timestamp hides the label. A nonzero one only sets the text, and showBar makes it
        // visible during a drag.
        if (timestamp != 0) {
            dateText.setText(formatDate(timestamp));
        } else {
            dateText.setVisibility(GONE);
        }
    }

    private String formatDate(long timestamp) {
        // Values below 10^10, which have at most ten digits, are taken as seconds and scaled to
        // milliseconds for Date.
        if (timestamp < 10000000000L) { // 判断时间戳是否是毫秒数
            timestamp *= 1000;
        }
        if (dateFormat == null) {
            // Created once and reused, with the default locale and time zone.
            dateFormat = new SimpleDateFormat("yyyy.MM");
        }
        return dateFormat.format(new Date(timestamp));
    }

    private final int MSG_HIDE = 10;
    /**
     * Handler() binds to the looper of the thread that constructs the view, which is where hideBar
     * runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE) {
                hideBar();
            }
        }
    };

    public void setRecycleview(RecyclerView recycleview) {
        this.recyclerView = recycleview;
        final RecyclerView recycler = recycleview;
        // The scroll listener is added in a posted runnable, so list scrolls before it runs do not
        // move the bar.
        this.post(new Runnable() {
            @Override
            public void run() {
                recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            handler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Scroll callbacks with no vertical movement are ignored.
                        if (dy == 0) {
                            return;
                        }
                        showBar();
                        updateBarPosition(dy, slideBar);
                    }
                });
            }
        });

    }

    /**
     * Lowest translation the bar may take. updateBarPosition never places the bar above it.
     */
    int slideBarMinTop;

    public void setSlideBarMinTop(int minTop) {
        this.slideBarMinTop = minTop;
        slideBar.setTranslationY(slideBarMinTop);
    }


    private int scrollOffset;

    public void updateBarPosition(int scrolledY, View scrollBar) {
        scrollOffset += scrolledY;

        // The position comes from the list's own computed offset rather than from summed deltas.
        scrollOffset = recyclerView.computeVerticalScrollOffset();

        // The bar's Y is 0 at the scroll offset 0
        float barY = maxTranslation * (scrollOffset / (getTotalHeight() - viewHeight));
        // Don't overscroll
        if (barY < 0) {
            barY = 0;
            scrollOffset = 0;
        } else if (barY > maxTranslation) {
            barY = maxTranslation;
            scrollOffset = (int) (getTotalHeight() - viewHeight);
        }
        // The minimum top applies only to the view. The listener still receives the unclamped
        // barY.
        scrollBar.setTranslationY(Math.max(barY, slideBarMinTop));
        // Notify the listener of the bar's new position
        if (moveListener != null) {
            moveListener.onBarMoved(scrollBar, barY);
        }
    }

    /**
     * This is the list's full scrollable height, the same range used to scale both drag and bar
     * position.
     */
    public int getTotalHeight() {
        return recyclerView.computeVerticalScrollRange();
    }

    private void showBar() {
        handler.removeMessages(MSG_HIDE);
        if (scrollBarLayout.getVisibility() == GONE) {
            scrollBarLayout.setVisibility(VISIBLE);
        }
        // The label appears only while a finger is dragging the bar, not during ordinary list
        // scrolls.
        if (dateText.getVisibility() == GONE && dragging) {
            dateText.setVisibility(VISIBLE);
        }
    }

    private void hideBar() {
        dateText.setVisibility(GONE);
        scrollBarLayout.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending hide messages so hideBar is not called after detach.
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnBarMoveListener {
        void onBarMoved(View scrollBar, float y);
    }

    public void resetBar(int reference, boolean reset) {
        // Nothing happens unless reset is true. The reference argument is not read.
        if (reset) {
            slideBar.setTranslationY(0);
            scrollOffset = 0;
        }
    }

    public void setBarMoveChange(OnBarMoveListener moveChange) {
        this.moveListener = moveChange;
    }
}
