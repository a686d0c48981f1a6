package com.talvetra.camerax.foundation.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

// Image loading is currently a no-op.
object GlideHelper {

    /**
     * Every method in this object has an empty body. Views are left unchanged, and the default
     * URLs and radii are ignored.
     */
    fun loadImg(context: Context, url: String, view: ImageView) {
    }

    fun loadImg(context: Context, url: String, view: ImageView, defaultUrl: String) {
    }

    fun loadImgNoDiskCache(context: Context, url: String, view: ImageView) {
    }

    fun loadRadiusImg(context: Context, resId: Int, view: ImageView, radius: Int) {
    }

    fun loadRadiusImg(context: Context, drawable: Drawable, view: ImageView, radius: Int) {
    }

    fun loadRadiusImg(context: Context, bitmap: Bitmap, view: ImageView, radius: Int) {
    }

    fun loadRadiusImg(context: Context, url: String, view: ImageView, radius: Int) {
    }

    fun loadRadiusImg(context: Context, url: String, view: ImageView, radius: Int, defaultUrl: String) {
    }

    fun loadRadiusImgNoCache(context: Context, url: String, view: ImageView, radius: Int) {

    }

    fun loadCircleImg(context: Context, url: String, view: ImageView) {
    }

    fun loadCircleImgNoDiskCache(context: Context, url: String, view: ImageView) {
    }

    fun loadIntoUseFitWidth(context: Context, imageUrl: String, imageView: ImageView) {
    }
}
