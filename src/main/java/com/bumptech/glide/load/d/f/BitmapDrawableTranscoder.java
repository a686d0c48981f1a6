/*
 * Converts a Bitmap resource into a BitmapDrawable resource by passing the input and the Resources
 * given at construction to LazyBitmapDrawableResource.obtain. The options argument plays no part,
 * so the result depends only on the input and the stored Resources.
 */
package com.bumptech.glide.load.d.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.b.Resource;
import com.bumptech.glide.load.d.a.LazyBitmapDrawableResource;
import com.bumptech.glide.util.i;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(@NonNull Resources resources) {
    this.resources = i.a(resources);
  }

  @Override
  @Nullable
  public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode,
      @NonNull Options options) {
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
