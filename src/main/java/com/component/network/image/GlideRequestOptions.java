/*
 * Final options type that overrides the single-letter methods of f_2 and forwards each to a named
 * method returning GlideRequestOptions, so option chains keep this type. Each named method calls
 * the matching superclass method through super and casts the result, which keeps the two layers
 * from looping. Besides the builder-style settings it adds the optional center-crop and fit-center
 * pair through i() and j(). No state is held here; every setting lives in the superclass.
 */
package com.component.network.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.e.f_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.m;

public final class GlideRequestOptions extends f_2 implements Cloneable {

    // Library entry points forwarding to the typed methods below.

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@DrawableRes int resourceId) {
        // The int overload of a sets a placeholder, whereas the int overload of b leads to error.
        return placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(int width, int height) {
        return override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@Nullable Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull i priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull j strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull com.bumptech.glide.load.d.a.j strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull g signature) {
        return signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull com.bumptech.glide.load.i option, @NonNull Object value) {
        // T is inferred as Object for this raw call, so the value's type is not matched to the
        // option here.
        return set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull m transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull Class decoder) {
        return decode(decoder);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    @Deprecated
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull m[] transformations) {
        return transforms(transformations);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.e.a_2 b() {
        // Here the zero-argument b is the copy entry, and copy reaches super.b() in turn.
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 b(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 b(@DrawableRes int resourceId) {
        return error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 b(@NonNull com.bumptech.glide.e.a_2 o) {
        // Only b accepts an a_2 in this class; apply then calls super.b as well.
        return apply(o);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 b(boolean enabled) {
        return flag(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 c(int timeout) {
        return timeout(timeout);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Returns copy instead of using Object.clone, and copy throws no checked exception.
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 e() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 f() {
        return fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 g() {
        return centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 h() {
        return circleCrop();
    }

    @Override
    @NonNull
    public com.bumptech.glide.e.a_2 i() {
        // Unlike most overrides here, i() and j() carry no CheckResult annotation; they lead to
        // the optional variants.
        return optionalCenterCrop();
    }

    @Override
    @NonNull
    public com.bumptech.glide.e.a_2 j() {
        return optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The cast succeeds only if the superclass returns a GlideRequestOptions; any other object
        // raises ClassCastException here.
        return (GlideRequestOptions) super.b(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        // super.a must stay: this.a(int) is the override above, which calls back here without end.
        return (GlideRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions flag(boolean enabled) {
        return (GlideRequestOptions) super.b(enabled);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions timeout(int timeout) {
        return (GlideRequestOptions) super.c(timeout);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull g signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    @CheckResult
    public GlideRequestOptions copy() {
        // copy uses the zero-argument b of the superclass.
        return (GlideRequestOptions) super.b();
    }

    @CheckResult
    @NonNull
    public <T> GlideRequestOptions set(@NonNull com.bumptech.glide.load.i<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> decoder) {
        return (GlideRequestOptions) super.a(decoder);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull m<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull m<Bitmap>... transformations) {
        // SafeVarargs is allowed on this instance method only because it is final.
        return (GlideRequestOptions) super.a(transformations);
    }

    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull com.bumptech.glide.e.a_2<?> o) {
        // apply goes through super.b, so b(a_2) above and this method reach the same superclass
        // call.
        return (GlideRequestOptions) super.b(o);
    }

    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        // Reaches the superclass's i() and casts the result.
        return (GlideRequestOptions) super.i();
    }

    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.j();
    }

}
