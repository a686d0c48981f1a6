/*
 * Watches layout changes of the activity's content child and tells a listener whether the soft
 * keyboard looks shown or hidden. The constructor captures the first child of the content
 * FrameLayout, and registerListener and removeListener attach or detach one shared layout callback
 * on it. On each layout pass, possiblyResizeChildOfContent compares the child's visible window
 * height with the last recorded height. When the height changes, the covered gap is passed to
 * showKeyBoard if it is more than a quarter of the root height, and to hideKeyBoard otherwise.
 */
package com.talvetra.camerax.foundation.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    /**
     * One listener instance is kept so that removeListener detaches exactly the object that
     * registerListener added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            possiblyResizeChildOfContent();
        }
    };

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass after registering always reports to the listener.
     */
    private int usableHeightPrevious;
    private IKeyBoardListener listener;
    private Activity activity;

    public AndroidBug5497Workaround(Activity activity, IKeyBoardListener keyBoardListener) {
        this.activity = activity;
        this.listener = keyBoardListener;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Null if setContentView has not yet added a child, and then registering and removing do
        // nothing.
        this.mChildOfContent = content.getChildAt(0);
    }

    public void registerListener() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void removeListener() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootviewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootviewHeight - usableHeightNow;

            //键盘弹出
            if (heightDifference > (rootviewHeight / 4)) {
                listener.showKeyBoard(heightDifference);
            } else { //键盘收回
                listener.hideKeyBoard(heightDifference);
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The height of the window's visible display frame as seen from the content child. It
        // shrinks when the keyboard covers part of the window.
        return r.bottom - r.top;
    }

    public interface IKeyBoardListener {
        void showKeyBoard(int height);

        void hideKeyBoard(int height);
    }
}
