/*
 * Full-screen face-capture overlay that draws a preview circle and a tip line and reacts to face
 * detection results. It builds its children once, during construction. After that, onFaceRectError
 * and onNoFace switch the tip text and expand or shrink the circle. A delayed main-thread task
 * shrinks the circle and asks for a blink unless another result cancels it within 100 ms.
 */
package com.zenmerex.PhotoX.weights;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmerex.PhotoX.util.DisplayUtils;

public class ScanLayout extends FrameLayout {

    /**
     * Holds the size passed to initPreview, which initOnce sets from defaultSize.
     */
    public int mode;

    /**
     * Screen midpoint computed in initOnce, e.g. (540, 960) on a 1080x1920 screen.
     */
    public Point center;

    private PreviewCircleView previewCircle;
    private TextView tipText;

    public int[] errorCounts = new int[]{0, 0, 0, 0, 0};

    public boolean initialized = false;

    public int retryLimit = 4;

    private int defaultSize = 64;

    public ScanLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScanLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepareLayout();
        // The context must be an Activity or this cast throws. It is assigned before initOnce
        // because initPreview builds its child views from it.
        this.activity = (Activity) context;
        // The listener removes itself on the first layout pass, using whichever method name exists
        // on the running API level.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
        initOnce();
    }

    private void prepareLayout() {
    }

    private void initPreview(int circleRadius) {
        this.mode = circleRadius;
        previewCircle = new PreviewCircleView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(previewCircle, layoutParams);
        tipText = new TextView(activity);
        tipText.setGravity(Gravity.CENTER_HORIZONTAL);
        tipText.setTextColor(Color.parseColor("#ffffffff"));
        tipText.setTextSize(18);
        tipText.setText("请保持脸部在取景框内");
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the tip below the screen centre: the top margin is half the real screen height
        // plus 177 dp, with 30 dp on each side.
        textParams.setMargins(DisplayUtils.dpToPx(30.0F),DisplayUtils.getRealScreenHeight() / 2 + DisplayUtils.dpToPx(177.0F) , DisplayUtils.dpToPx(30.0F), 0);
        addView(tipText, textParams);
        requestLayout();
    }

    public Activity activity;

    private void initOnce() {
        // The flag makes repeated calls a no-op, so children are added only once.
        if (!initialized) {
            setVisibility(View.VISIBLE);
            center = new Point(DisplayUtils.getScreenWidth() / 2, DisplayUtils.getScreenHeight() / 2);
            initPreview(defaultSize);
            initialized = true;
        }
    }


    public void onFaceRectError(int code, int status) {
        Log.e("ScanLayout", "onErrorFactRect: " + code);
        // Codes 1 to 3 cancel any pending blink prompt and return to the keep-in-frame state with
        // an expanded circle.
        if (code == 1 || code == 2 || code == 3) {
            handler.removeCallbacks(noFaceTask);
            tipText.setText("请保持脸部在取景框内");
            previewCircle.expandCircle();
        } else {
            // For any other code, status 2 shows the lighting prompt. Any other status schedules
            // the blink prompt 100 ms later, unless a later call removes it first.
            if (status == 2) {
                handler.removeCallbacks(noFaceTask);
                tipText.setText("请在光线适当的环境录入");
            } else {
                handler.postDelayed(noFaceTask, 100);
            }
        }

    }

    public void onNoFace() {
        Log.e("ScanLayout", "onNoFace: ");
        tipText.setText("请保持脸部在取景框内");
        // removeCallbacks drops every queued copy of the task, so several delayed posts are all
        // cancelled at once.
        handler.removeCallbacks(noFaceTask);
        previewCircle.expandCircle();
    }

    Runnable noFaceTask = new Runnable() {
        @Override
        public void run() {
            previewCircle.shrinkCircle();
            tipText.setText("请眨眨眼");
        }
    };
    /**
     * Bound to the main looper so noFaceTask touches views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
}
