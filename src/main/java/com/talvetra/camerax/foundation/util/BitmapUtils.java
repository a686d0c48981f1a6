/*
 * Static bitmap helpers that capture a RecyclerView, split or crop images, read raw pixels, blur,
 * and round corners, plus one that sets TabLayout tab margins. The methods share no state. Several
 * recycle the bitmap passed in once a distinct new one exists, so callers must not draw that input
 * afterwards.
 */
package com.talvetra.camerax.foundation.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.TabLayout;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.foundation.device.DeviceInfo;

import java.nio.ByteBuffer;

public class BitmapUtils {

    /**
     * 实现截屏功能
     */
    public static Bitmap shotRecyclerView(RecyclerView recyclerView) {

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        Bitmap bigBitmap = null;
        if (adapter != null) {
            int size = adapter.getItemCount();

            int width = 0;
            Paint paint = new Paint();
            int height = 0;

            // The cache size is one eighth of the max heap in KB, e.g. a 256 MB heap gives 262144
            // KB and then 32768. With LruCache's default entry size of one, this caps the number
            // of cached item bitmaps.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> bitmapLruCache = new LruCache<>(cacheSize);

            for (int i = 0; i < size; i++) {
                // Each position gets a fresh holder bound off-screen, so items scrolled out of
                // view are captured as well.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));

                adapter.onBindViewHolder(holder, i);
                // Width is unconstrained, so each item takes its natural width. Height is forced
                // to the RecyclerView's current height.
                holder.itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));

                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                if (drawingCache != null) {

                    bitmapLruCache.put(String.valueOf(i), drawingCache);
                }
                height = holder.itemView.getMeasuredHeight();

                // Every item adds its width plus a 15 dp gap. Example: three 300 px items at 15 dp
                // = 45 px give 3 × 345 = 1035, trailing gap included.
                width += holder.itemView.getMeasuredWidth() + DeviceInfo.dipToPx(15f);

            }

            // With no items the loop never runs and width stays 0.
            if (width == 0) {
                return null;
            }
            bigBitmap = Bitmap.createBitmap(width, recyclerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(bigBitmap);

            Drawable lBackground = recyclerView.getBackground();
            // Only a plain color background is painted. Any other background leaves the gaps
            // transparent.
            if (lBackground instanceof ColorDrawable) {
                ColorDrawable lColorDrawable = (ColorDrawable) lBackground;
                int lColor = lColorDrawable.getColor();
                bigCanvas.drawColor(lColor);
            }
            int left = 0;
            for (int i = 0; i < size; i++) {

                Bitmap bitmap = bitmapLruCache.get(String.valueOf(i));
                // Positions with no drawing cache, or evicted from the LRU cache, are skipped
                // without advancing left.
                if (bitmap == null) {
                    continue;
                }

                bigCanvas.drawBitmap(bitmap, left, 0, paint);
                left += bitmap.getWidth() + DeviceInfo.dipToPx(15f);

                bitmap.recycle();
            }

        }
        return bigBitmap;
    }


    /**
     * 切出左右两半bitmap
     */
    public static Bitmap[] clipBitmap(Bitmap bitmap) {
        Bitmap[] bms = new Bitmap[2];
        // For odd widths the last column is dropped. Width 101 gives halves at x 0 and x 50, each
        // 50 wide, so column 100 is lost.
        bms[0] = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
        bms[1] = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
        // Bitmap.createBitmap may return the source itself when the region covers it unchanged, so
        // recycling only happens when neither half is the source.
        if (!bitmap.equals(bms[0]) && !bitmap.equals(bms[1])) {
            bitmap.recycle();
        }
        return bms;
    }

    /**
     * 裁剪左边的bitmap
     *
     * @param width  剪的宽度
     * @param recycle 是否释放原来的bitmap
     */
    public static Bitmap cropBitmapLeft(Bitmap bitmap, int width, boolean recycle) {
        Bitmap bm;
        // width must be greater than 0 and at most the source width, or createBitmap throws
        // IllegalArgumentException.
        bm = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight());
        if (recycle && bitmap != null && !bitmap.equals(bm) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bm;
    }

    /**
     * 裁剪右边的bitmap
     *
     * @param width  剪的宽度
     * @param recycle 是否释放原来的bitmap
     */
    public static Bitmap cropBitmapRight(Bitmap bitmap, int width, boolean recycle) {
        Bitmap bm;
        // Keeps the rightmost width columns. Source 400 wide with width 100 copies x 300 to 399.
        bm = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0, width, bitmap.getHeight());
        if (recycle && bitmap != null && !bitmap.equals(bm) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bm;
    }

    public static byte[] getArgbByte(Bitmap bitmap) {

        if (bitmap == null) {
            throw new IllegalArgumentException("this bitmap is null");
        }
        try {
            // rowBytes × height is the exact pixel storage, row padding included, so
            // copyPixelsToBuffer fits. The bytes follow the bitmap's own config layout, and any
            // failure returns null.
            ByteBuffer bb = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(bb);
            byte[] array = bb.array();
            return array;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置TabLayout中每个tab的左右间距
     */
    public static void reduceMarginsInTabs(TabLayout tabs, int leftMargin) {
        View tabStrip = tabs.getChildAt(0);
        // The first child is taken as the strip holding the tab views. If it is not a ViewGroup,
        // nothing changes.
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = leftMargin;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = leftMargin;
                }
            }

            // The layout params were mutated in place, so a new layout pass is needed to apply
            // them.
            tabs.requestLayout();
        }
    }

    /**
     * 模糊bitmap
     *
     * @param scale        0~1之间
     */
    public static Bitmap blurBitmap(Bitmap sourceBitmap, int radius, float scale) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        // Scaling first cuts the blur work. Scale 0.25 on 800×600 gives 200×150, and the result
        // keeps that reduced size.
        Bitmap inputBmp = Bitmap.createScaledBitmap(sourceBitmap, Math.round(sourceBitmap.getWidth() * scale),
                Math.round(sourceBitmap.getHeight() * scale), false);

        //创建RenderScript内核对象
        RenderScript rs = RenderScript.create(DeviceInfo.getContext());
        // 创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBmp);
        Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 设置模糊度(注意：radius必须大于0并且小于等于25)
        blurScript.setRadius(radius);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);
        // 将输出数据拷贝回bitmap
        tmpOut.copyTo(inputBmp);
        // A new RenderScript context is created and destroyed on every call.
        rs.destroy();
        return inputBmp;
    }


    /**
     * 生成圆角bitmap,失败时返回原bitmap
     */
    public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();

            final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, output.getWidth(), output.getHeight()));

            // The radius is scaled by width relative to 290 dp. Example: pixels 20, width 435, 290
            // dp = 870 px gives 20 × 435 / 870 = 10.
            pixels = (int) (pixels * bitmap.getWidth() / DeviceInfo.dipToPx(290f));//自适应图片大小圆角
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            // 下面几行是 下方圆角指数为0的修复
            canvas.drawRect(0, rectF.bottom - pixels, pixels, (float) rectF.bottom, paint);
            canvas.drawRect(rectF.right - pixels, rectF.bottom - pixels, (float) rectF.right,
                    (float) rectF.bottom, paint);

            // SRC_IN keeps source pixels only where the black mask was painted.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


            canvas.drawBitmap(bitmap, new Rect(0, 0, output.getWidth(), output.getHeight()), rect, paint);
        } catch (Exception ex) {
            // On any exception the input bitmap is returned unchanged.
            output = bitmap;
        }

        return output;
    }

}
