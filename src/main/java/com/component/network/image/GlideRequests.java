/*
 * Wraps Glide's RequestManager so that request calls come back as GlideRequestBuilder instead of
 * the base builder type. Each public override delegates to a typed helper. That helper calls the
 * superclass version of the same call and casts the result to GlideRequestBuilder. If the
 * superclass ever returned another builder type, the cast would throw ClassCastException. The
 * override of a(RequestOptions) makes sure any options handed to the superclass are built on
 * GlideRequestOptions.
 */
package com.component.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder as(@NonNull Class resourceClass) {
        // Routes the untyped override into asType, so both entry points produce the same
        // GlideRequestBuilder.
        return asType(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResource(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder load(@Nullable Object model) {
        return loadAny(model);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder f() {
        return asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder g() {
        return asDrawable();
    }

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds a fresh builder on every call, passing this manager, the requested resource class
        // and the inherited fields a and b.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }


    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // Calls super.f() explicitly. A plain f() would reach the override above, which calls
        // asBitmap again and would recurse without end.
        return (GlideRequestBuilder<Bitmap>) super.f();
    }


    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        // Goes through super.g() for the same reason: g() here calls back into asDrawable.
        return (GlideRequestBuilder<Drawable>) super.g();
    }


    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadResource(
            @DrawableRes @Nullable @RawRes Integer resourceId) {
        // Uses super.load, because load(Integer) in this class calls loadResource and would loop.
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadAny(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void a(@NonNull RequestOptions options) {
        // Options that are already a GlideRequestOptions pass straight through. Any other
        // RequestOptions is applied onto a new GlideRequestOptions before the superclass sees it.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().apply(options));
        }
    }

}
