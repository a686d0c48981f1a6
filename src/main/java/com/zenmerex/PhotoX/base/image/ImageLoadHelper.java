/*
 * Deprecated static wrappers over the component ImageLoader and ImageUtil. URL loads are passed on
 * unchanged, and rounding works on a drawable the caller already holds.
 */
package com.zenmerex.PhotoX.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.component.util.ImageUtil;

@Deprecated
public class ImageLoadHelper {
    public static void load(Context context, String url, ImageView image) {
        com.component.network.ImageLoader.loadUrlWithDefaults(url, image);
    }

    public static void loadRounded(Drawable drawable,ImageView imageView,int radiusTopLeft){
        // The cast throws ClassCastException unless the drawable is a BitmapDrawable, so only
        // bitmap-backed drawables can be rounded.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        imageView.setImageBitmap(ImageUtil.toRoundCorner(bitmap,(float)radiusTopLeft));
    }
    public static void loadResized(Context context,String url, ImageView imageView,int width, int height) {
        com.component.network.ImageLoader.loadResized(url, imageView, width, height);
    }
}
