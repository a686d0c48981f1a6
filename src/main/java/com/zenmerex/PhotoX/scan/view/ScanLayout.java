/*
 * Builds and animates the face scan overlay: a dimming mask with a round window, a prompt line,
 * and a ring of small dots around the scan area. Setup runs once, either from the constructor or
 * from any phase method, using screen metrics and the scan rect from ScanUtil. Each phase method
 * starts one ScanAnimTask, which moves a quarter of the dots out to an outer ring through
 * AnimHandler, and stepDone keeps a phase method from starting its segment twice. The task started
 * while only its own flag is still unset marks the layout finished and calls
 * ScanAnimFinishedListener.
 */
package com.zenmerex.PhotoX.scan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.scan.ScanUtil;
import com.zenmerex.PhotoX.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanLayout extends FrameLayout {
    /**
     * Set by casting the constructor's context, so the layout must be created with an Activity
     * context; every child view in setupViews is built with it.
     */
    public Activity activity;
    private TextView tipView;
    /**
     * Set by setupViews to the dot count it receives, 64 by default.
     */
    public int pointCount;
    /**
     * Flags where 0 means not done and 1 means done: index 0 is set by markReady, 1 by phase zero,
     * 2 by phase two, 3 by phase three and 4 by phase one. ScanAnimTask counts the zeros to tell
     * whether it is the last segment.
     */
    public int[] stepDone = {0, 0, 0, 0, 0};
    public boolean initialized = false;
    public Point center;
    /**
     * The ring is cut into this many equal arcs, and ScanAnimTask animates one arc per segment
     * index, so indexes 0 to 3 cover the whole ring.
     */
    public int segmentCount = 4;
    private int dotCount = 64;
    /**
     * Resting positions of the dots; outerPoints holds their animated targets, and a dot and its
     * target share the same index.
     */
    public List<Point> innerPoints = new ArrayList<>();
    public List<Point> outerPoints = new ArrayList<>();
    private AnimHandler animHandler;
    /**
     * Stays null until initOnce fills it, and setupViews needs it for both ring radii.
     */
    public Rect scanRect = null;
    private List<RoundColorView> dotViews = new ArrayList<>();
    private boolean animFinished;
    private ScanAnimFinishedListener animFinishedListener;

    public ScanLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScanLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler is created on the constructing thread, and that thread's looper then runs
        // every dot animation message.
        initHandler();
        activity = (Activity) context;
        ViewTreeObserver vto = ScanLayout.this.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            }
        });
        // Setup runs during construction, so the overlay is sized from screen metrics and the scan
        // rect, not from this view's measured size.
        initOnce();

    }

    private void initHandler() {
        animHandler = new AnimHandler(this);
    }

    public void resetScan() {

    }

    /**
     * Children are added in drawing order (mask, then prompt, then one dot per inner point), so
     * the dots and text draw above the mask. It needs center and scanRect, which initOnce sets
     * before calling it.
     */
    private void setupViews(int dotCount) {
        this.pointCount = dotCount;
        //设置摄像头遮罩
        PreviewCircleView previewCircleView = new PreviewCircleView(activity);
        addView(previewCircleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setTextColor(Color.parseColor("#ffffffff"));
        tipView.setTextSize(18);
        tipView.setText("请保持脸部在取景框内");
        LayoutParams tipparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin is half the display height plus 177dp, which puts the prompt below the
        // middle, with 30dp on each side.
        tipparams.setMargins(DisplayUtils.dp2px(30), DisplayUtils.getDisplayHeight() / 2 + DisplayUtils.dp2px(177), DisplayUtils.dp2px(30), 0);
        addView(tipView, tipparams);
        // The inner radius is half the scan rect width plus 35dp and the outer one is plus 45dp,
        // so each animated dot moves 10dp outward; for example, a 600px-wide rect at 3px per dp
        // gives radii of 405 and 435.
        innerPoints = ScanUtil.getCirclePoints(center.x, center.y, scanRect.width() / 2 + DisplayUtils.dp2px(35), dotCount);
        outerPoints = ScanUtil.getCirclePoints(center.x, center.y, scanRect.width() / 2 + DisplayUtils.dp2px(45), dotCount);
        for (int i = 0, size = innerPoints.size(); i < size; i++) {
            Point point = innerPoints.get(i);
            RoundColorView dotView = new RoundColorView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtils.dp2px(2), DisplayUtils.dp2px(2));
            dotView.setBackgroundColor(Color.parseColor("#7fffffff"));
            // Translations are raw pixel offsets from the top-left corner: the point minus 5 here,
            // and the outer target minus 8 in AnimHandler.
            dotView.setTranslationX(point.x - 5);
            dotView.setTranslationY(point.y - 5);
            // dotViews keeps the order of innerPoints, so dot i belongs to inner point i and outer
            // point i.
            dotViews.add(dotView);
            addView(dotView, params);
        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The task decides when it is built whether it is the finishing segment, which is why each
     * phase method sets its stepDone flag only after this call.
     */
    public void startScanSegment(int number) {
        com.talvetra.mmutil.c.c_2.a(2, new ScanAnimTask(number, this));
    }

    /**
     * The initialized guard means views are added only once, however many phase methods call this.
     * center is the screen middle, the same point where PreviewCircleView cuts its window.
     */
    private void initOnce() {
        if (!initialized) {
            scanRect = ScanUtil.getScanRect();
            setVisibility(View.VISIBLE);
            center = new Point(DisplayUtils.getScreenWidth() / 2, DisplayUtils.getScreenHeight() / 2);
            setupViews(dotCount);
            initialized = true;
        }
    }

    /**
     * Directions 1, 2 and 3 show the keep-face-in-frame prompt. Any other direction shows the
     * turn-head prompt unless position is 2, in which case the current text stays.
     */
    public void updateTip(int direction, int position) {
        switch (direction) {
            case 1:
            case 2:
            case 3:
                tipView.setText("请保持脸部在取景框内");
                break;
            default:
                if (position != 2) {
                    tipView.setText("慢慢转动头部，直到圆点全部散开");
                }
                break;
        }
    }

    public void ensureInitialized() {
        initOnce();
    }

    public void markReady() {
        initOnce();
        // Once index 0 is set, only the four phase flags can still be zero, which lets the last
        // phase started be recognised as the final one.
        stepDone[0] = 1;
    }

    public void startPhaseZero() {
        initOnce();
        if (stepDone[1] == 0) {
            startScanSegment(0);
            stepDone[1] = 1;
        }
    }

    public void startPhaseTwo() {
        initOnce();
        if (stepDone[2] == 0) {
            startScanSegment(2);
            stepDone[2] = 1;
        }
    }

    public void startPhaseOne() {
        initOnce();
        // Phase one is tracked in slot 4, because slot 1 belongs to phase zero.
        if (stepDone[4] == 0) {
            startScanSegment(1);
            stepDone[4] = 1;
        }
    }

    public void startPhaseThree() {
        initOnce();
        if (stepDone[3] == 0) {
            startScanSegment(3);
            stepDone[3] = 1;
        }
    }

    /**
     * Trace: markReady gives {1,0,0,0,0}, and the tasks for phases zero, two and one see four,
     * three and two zeros. Phase three then sees {1,1,1,0,1}, a single zero, so it is the task
     * that notifies.
     */
    public void startAllPhases() {
        ensureInitialized();
        markReady();
        startPhaseZero();
        startPhaseTwo();
        startPhaseOne();
        startPhaseThree();
    }

    /**
     * Lights one quarter of the dots, one dot every 32 ms. If it was built as the finishing
     * segment, it then reports the end of the animation to the layout. It holds the layout weakly
     * and returns early if the layout is gone.
     */
    private static class ScanAnimTask implements Runnable {

        private int segmentIndex;
        private final WeakReference<ScanLayout> layoutRef;
        private boolean notifyOnDone;

        public ScanAnimTask(int segmentIndex, ScanLayout el) {
            layoutRef = new WeakReference<>(el);
            this.segmentIndex = segmentIndex;
            // True only when exactly one flag is still zero, which is this segment's own flag,
            // since the caller has not set it yet.
            this.notifyOnDone = hasSingleZero(layoutRef.get().stepDone);
        }

        private boolean hasSingleZero(int[] arr) {
            int cnt = 0;
            for (int e : arr) {
                if (e == 0) cnt++;
            }
            return cnt == 1;
        }

        @Override
        public void run() {
            final ScanLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            // Segment s covers dots from s*n/segmentCount up to (s+1)*n/segmentCount, where n is
            // the outer point count; with 64 points, segment 2 covers dots 32 to 47. Dots are
            // looked up in dotViews, so n must not exceed the number of dots.
            int i = segmentIndex * layout.outerPoints.size() / layout.segmentCount;
            int halfCount = (segmentIndex + 1) * layout.outerPoints.size() / layout.segmentCount;
            for (; i < halfCount; i++) {
                RoundColorView dotNow = layout.dotViews.get(i);
                if (dotNow == null) {
                    continue;
                }
                // The dot index travels in the message's what field, and AnimHandler recolours and
                // moves that dot on its looper.
                layout.animHandler.sendEmptyMessage(i);

                try {
                    // The pause spaces the dots out, so 16 dots per segment take about half a
                    // second; an interrupt is printed and the loop goes on.
                    Thread.sleep(32L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Only the finishing segment gets here. The listener is read when this runs, so one
            // set after the segments started is still called.
            if (notifyOnDone) {
                com.talvetra.mmutil.c.a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        layout.setAnimFinished(true);
                        ScanAnimFinishedListener scanAnimFinishedListener = layout.getOnScanAnimFinishedListener();
                        if (scanAnimFinishedListener != null) {
                            scanAnimFinishedListener.onAnimFinished();
                        }
                    }
                });
            }
        }

    }


    /**
     * Turns a dot index into its animation: the dot becomes a solid colour and, over 100 ms, moves
     * to its outer point while growing to 1.6 times its size.
     */
    private static class AnimHandler extends Handler {
        private ScanLayout layout;
        private final WeakReference<ScanLayout> layoutRef;

        AnimHandler(ScanLayout el) {
            layoutRef = new WeakReference<>(el);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            RoundColorView dotView = layout.dotViews.get(msg.what);
            if (dotView == null) {
                return;
            }
            dotView.setBackgroundColor(Color.parseColor("#ffffea00"));
            dotView
                    .animate()
                    .translationX(layout.outerPoints.get(msg.what).x - 8)
                    .translationY(layout.outerPoints.get(msg.what).y - 8)
                    .scaleX(1.6F)
                    .scaleY(1.6F)
                    .setDuration(200 / 2)
                    .start();
        }

    }

    /**
     * 记录是否完成了所有组件的动画
     */
    public void setAnimFinished(boolean finished) {
        animFinished = finished;
    }

    public void setOnScanAnimFinishedListener(ScanAnimFinishedListener listener) {
        animFinishedListener = listener;
    }

    public ScanAnimFinishedListener getOnScanAnimFinishedListener() {
        return animFinishedListener;
    }

    /**
     * Called when the whole ring animation ends, by the ScanAnimTask created as the finishing
     * segment.
     */
    public interface ScanAnimFinishedListener {
        void onAnimFinished();
    }
}
