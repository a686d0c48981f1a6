/*
 * Shows a blurred snapshot of an activity as a full-screen image over its window and removes it
 * again. The constructor creates one ImageView. blurAndShow fills it with a blurred capture of the
 * decor view and adds it to the decor, and dismiss takes it off. Nothing happens when the activity
 * is null or finishing.
 */
package com.component.ui.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.ui.webview.ScreenUtils;
import com.component.util.ImageUtil;

public class ActivityBlurOverlay {
    private ImageView imageView;
    private Activity activity;

    public ActivityBlurOverlay(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public void blurAndShow(float radius) {
        try {
            if (activity != null && !activity.isFinishing() && imageView != null) {
                // The capture is taken before dismiss runs, so an overlay already on screen
                // becomes part of the new snapshot.
                imageView.setImageBitmap(ImageUtil.blur(captureScreenshot(activity), 1.0f, radius));
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                // Removing first stops the same ImageView from being added to the decor twice,
                // which a ViewGroup rejects while the view still has a parent.
                dismiss();
                decorView.addView(imageView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (activity != null && !activity.isFinishing() && imageView != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(imageView);
        }
    }

    /**
     * 屏幕截图
     */
    private Bitmap captureScreenshot(Activity context) {
        View view = context.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        try {
            Bitmap cache = view.getDrawingCache();
            // The crop uses the screen size, limited to the size of the cached bitmap.
            return Bitmap.createBitmap(cache, 0, 0, Math.min(ScreenUtils.getScreenWidth(), cache.getWidth()),
                    Math.min(ScreenUtils.getRealScreenHeight(), cache.getHeight()));
        } finally {
            // Running in finally releases the cache and turns caching off even when creating the
            // cropped bitmap throws.
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        }
    }
}
