/*
 * Loads an image into an ImageView cropped around a rectangle given by padding, and can report
 * where a point beside that rectangle fits inside the view. loadImage tags the view with the path
 * and falls back to a plain load when the rectangle or the size is unusable. Otherwise it posts
 * work so that the view's measured size is known. The posted code checks the tag to drop stale
 * requests, starts the transformed load and, when it has a callback and a positive margin, runs
 * computeCropResult. The shorter overloads fill in the default ratio, zero sizes and no callback.
 */
package com.component.ui.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.business.router.protocol.Result3;
import com.component.network.ImageLoader;
import com.component.network.callback.ResultCallback;
import com.component.ui.R;
import com.component.util.ImageUtil;

import java.io.File;

public class ImageLoadHelper {

    /**
     * Default zoom factor that the shorter overloads multiply into the crop scale.
     */
    private static float defaultRatio = 0.45454544f;
    private static float defaultMargin = 0.04f;

    public static void loadImage(
            final String path, final float[] padding, final int index, final float width, final float height,
            final ImageView view, float ratio,
            final ResultCallback<String, Drawable> errorCallback,
            float margin,
            final Result3<String, Integer, Float[]> callback) {
        // The tag records the latest path requested for this view, so work queued for an earlier
        // path can tell it is out of date.
        view.setTag(R.id.padding_info, path);
        if (padding == null || padding.length < 4) {
            clearImage(path, view);
            return;
        }
        // With no size given, the path must be an existing local file whose size can be read
        // later; otherwise the image is loaded plainly.
        if (height == 0 || height == 0) {
            if (!new File(path).exists()) {
                clearImage(path, view);
                return;
            }
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view may have been rebound to another path before this runs; in that case
                // this request is dropped.
                if (!view.getTag(R.id.padding_info).equals(path)) {
                    return;
                }
                // The loader gets a clone, and computeCropResult below is passed the caller's
                // padding array.
                ImageLoader.loadRoundedTransformed(path, view, (int) width, (int) height, view.getWidth(), view.getHeight(), padding.clone(), index, ratio, errorCallback);
                if (callback != null && margin > .0f) {
                    computeCropResult(path, padding, index, width, height, view.getWidth(), view.getHeight(), ratio, margin, callback);
                }
            }
        });
    }

    private static void clearImage(String path, ImageView view) {
        if (view.getTag(R.id.padding_info).equals(path)) {
            view.setTag(null);
            ImageLoader.loadUrl(path, view);
        }
    }

    /**
     * Locates the padding rectangle in view coordinates after scaling and cropping, then picks a
     * point for the callback. Example: image 1000x800, padding {0.2,0.25,0.4,0.5}, view 300x300,
     * ratio 0.45454544, margin 20. The rectangle becomes 200..400 on both axes, scale is 1.5 times
     * ratio, about 0.682, and both offsets are about 54.5. The right edge lands at about 218.2 and
     * the centre y at 150; 300 minus 218.2 leaves at least 20, so the result is code 1 with
     * {218.2, 150}.
     */
    private static void computeCropResult(final String path, float[] padding, final int index, float width, float height,
                                          final float viewWidth, final float viewHeight, final float ratio, final float margin,
                                          final Result3<String, Integer, Float[]> callback) {
        // 坐标复制
        float[] pd = padding.clone();

        // 如果高度不存在，则手动读取
        if ((height == 0 || height == 0) && new File(path).exists()) {
            int[] size = ImageUtil.getImageSize(path);
            width = size[0];
            height = size[1];
        }

        // 如果是比例，则转换为像素值
        if (pd[0] <= 1.1 && pd[1] <= 1.1 && pd[2] <= 1.1 && pd[3] <= 1.1) {
            // All four values being at most 1.1 marks them as fractions of the image size, which
            // are converted here to pixels.
            pd[0] *= width;
            pd[1] *= height;
            pd[2] *= width;
            pd[3] *= height;
        }

        // 框宽高
        float psw = pd[2] - pd[0];// 框宽
        float psh = pd[3] - pd[1];// 框高

        // 框中心点坐标
        float cx = (pd[2] + pd[0]) / 2;// 框中心 x 坐标
        float cy = (pd[3] + pd[1]) / 2;// 框中心 y 坐标

        // 缩放系数，注意 ratio 在这里也有缩放作用
        float scale = Math.min(viewWidth / psw, viewHeight / psh) * ratio;

        // 检查放大到最大时，其最小的边是否能充满 view
        float viewRate = Math.min(scale * width / viewWidth, scale * height / viewHeight);

        // scale fits the rectangle into the view and is then multiplied by ratio. If the scaled
        // image would not cover the view on one axis, viewRate is below 1 and scale grows until
        // the smaller side just fills the view.
        if (viewRate < 1.0f) {
            scale = scale / viewRate;
        }

        // 计算要移动的偏移量 offsets， 裁剪矩形的左上角就是offset
        float scx = cx * scale;
        float scy = cy * scale;

        // Centres the crop window on the rectangle; the checks below clamp it so the window stays
        // inside the scaled image.
        float offsetX = scx - viewWidth / 2;
        float offsetY = scy - viewHeight / 2;

        // 检测 offsets 是否超越图片边界
        if (offsetX < 0) {
            offsetX = 0;
        } else {
            float realwidth = scale * width;
            // check max width
            if ((realwidth - viewWidth) < offsetX) {
                offsetX = realwidth - viewWidth;
            }
        }

        if (offsetY < 0) {
            offsetY = 0;
        } else {
            float realheight = scale * height;

            if ((realheight - viewHeight) < offsetY) {
                offsetY = realheight - viewHeight;
            }
        }

        // Step: 调整后对应坐标
        float newX = pd[2] * scale - offsetX;
        float newY = scy - offsetY;

        // 相对于右侧偏移超过最小:<margin> 像素距离
        if ((viewWidth - newX) >= margin) {// 有足够空间
            callback.result(path, 1, new Float[]{newX, newY});
        } else if (pd[0] * scale - offsetX >= margin) {
            // 相对于左框的距离满足 margin，向左偏移
            float offset = pd[0] * scale - offsetX - margin;
            callback.result(path, 0, new Float[]{offset, newY});
        } else {
            // 左侧超出允许的最小距离，居右
            if (margin <= viewWidth) {
                callback.result(path, 1, new Float[]{viewWidth - margin, newY});
            } else {
                callback.result(path, 1, new Float[]{0.0f, 0.0f});
            }
        }
    }

    /**
     * 加载图片，并 fit
     */
    public static void loadImage(String path, float[] padding, int index, float width, float height,
                                 ImageView view, ResultCallback<String, Drawable> errorCallback) {
        loadImage(path, padding, index, width, height, view, defaultRatio, errorCallback, 0, null);
    }


    public static void loadImage(String path, float[] padding, int index, float width, float height,
                                 ImageView view) {
        loadImage(path, padding, index, width, height, view, null);
    }


    public static void loadImage(String path, float[] padding, int index, ImageView view, ResultCallback<String, Drawable> errorCallback) {
        loadImage(path, padding, index, 0, 0, view, errorCallback);
    }

    public static void loadImage(String path, float[] padding, int index, ImageView view, ResultCallback<String, Drawable> errorCallback,
                                 float margin, Result3<String, Integer, Float[]> callback) {
        loadImage(path, padding, index, 0, 0, view, defaultRatio, errorCallback, margin, callback);
    }

    /**
     * 读取 Avatar（极度简单）
     */
    public static void loadAvatar(String path, float[] padding, ImageView imageView, boolean male) {
        // An empty path shows the placeholder for the given gender.
        if (TextUtils.isEmpty(path)) {
            if (male) {
                imageView.setImageResource(R.drawable.icon_empty_male);
            } else {
                imageView.setImageResource(R.drawable.icon_empty_female);
            }
            return;
        }
        if (padding == null || padding.length < 4) {
            ImageLoader.loadUrl(path, imageView);
            return;
        }
        // The bitmap is loaded first only to learn its real size, which is then passed on, so no
        // local file is needed.
        ImageLoader.loadBitmap(imageView.getContext(), path, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                ImageLoadHelper.loadImage(path, padding, 0, bitmap.getWidth(), bitmap.getHeight(), imageView);
            }

        });
    }
}
