/*
 * Typed request builder that pairs each single-letter method it overrides with a named method
 * returning GlideRequestBuilder<TranscodeType>, so call chains keep this type. Both directions
 * meet at the named methods: an override such as a(int) calls placeholder(int), which calls the
 * superclass's a(int) and casts what comes back. Because the named methods reach the superclass
 * through super, the two layers never call each other in a loop. No fields are added, so all
 * request state lives in the superclass.
 */
package com.component.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.i;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.m;

public class GlideRequestBuilder<TranscodeType> extends k implements Cloneable {

    // Library entry points forwarding to the typed methods below.

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@DrawableRes int resourceId) {
        // The int overload of a leads to placeholder, while the int overload of b leads to error;
        // the letter, not the argument type, picks the setting.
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

    /**
     * This j is the one from the d.a package and leads to downsample; the j imported at the top
     * leads to diskCacheStrategy, so the two a overloads differ only by package.
     */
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
        // The raw option and Object value reach the generic set with T inferred as Object, so no
        // check ties the value's type to the option here.
        return set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public com.bumptech.glide.e.a_2 a(@NonNull m transformation) {
        // The raw m reaches transform through unchecked conversion, so the Bitmap type argument is
        // not checked at this call.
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
    public k a() {
        // a(), b() and clone all end in copy, so a change to copy changes all three.
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public k a(float sizeMultiplier) {
        // a(float) leads to thumbnail and b(float) to sizeMultiplier; same parameter type,
        // different settings.
        return thumbnail(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@NonNull com.bumptech.glide.e.a_2 o) {
        // Both a and b taking an a_2 land in apply, which itself calls super.a.
        return apply(o);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable com.bumptech.glide.e.e_2 listener) {
        // a with a listener replaces through listener, while b with a listener goes through
        // addListener and super.b.
        return listener(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The boxed Integer overload is kept apart from a(int); a null Integer stays on this path
        // because it is never unboxed.
        return load(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public k a(@Nullable Object model) {
        return load(model);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.e.a_2 b() {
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
    public k b(@Nullable com.bumptech.glide.e.e_2 listener) {
        return addListener(listener);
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
        // copy declares no checked exception, so this body never actually throws
        // CloneNotSupportedException.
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

    /**
     * Package-private, so only classes in this package can create one; every argument goes
     * straight to the superclass.
     */
    GlideRequestBuilder(
            @NonNull com.bumptech.glide.e_2 glide,
            @NonNull l requestManager,
            @NonNull Class transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Each named method casts what the superclass returns; if that object were not a
        // GlideRequestBuilder, a ClassCastException would be thrown here.
        return (GlideRequestBuilder) super.b(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder) super.a(skip);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull j strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> priority(@NonNull i priority) {
        return (GlideRequestBuilder) super.a(priority);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequestBuilder) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // super.a is required: calling this.a(int) instead would reach the override above, which
        // calls back here without end.
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequestBuilder) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> flag(boolean enabled) {
        return (GlideRequestBuilder) super.b(enabled);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> timeout(int timeout) {
        return (GlideRequestBuilder) super.c(timeout);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> signature(@NonNull g signature) {
        return (GlideRequestBuilder) super.a(signature);
    }

    @CheckResult
    @NonNull
    public <T> GlideRequestBuilder<TranscodeType> set(@NonNull com.bumptech.glide.load.i<T> option, @NonNull T value) {
        // T ties the value to the option at compile time for callers using this method directly.
        return (GlideRequestBuilder) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> decoder) {
        return (GlideRequestBuilder) super.a(decoder);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.e();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.f();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder) super.g();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder) super.h();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transform(@NonNull m<Bitmap> transformation) {
        return (GlideRequestBuilder) super.a(transformation);
    }

    @Deprecated
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transforms(@NonNull m<Bitmap>... transformations) {
        // The varargs array is passed on whole; a caller's raw array from the override above
        // arrives as that same array.
        return (GlideRequestBuilder) super.a(transformations);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull com.bumptech.glide.e.a_2<?> o) {
        // apply goes through the superclass's a overload taking an a_2.
        return (GlideRequestBuilder) super.a(o);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> listener(@Nullable com.bumptech.glide.e.e_2<TranscodeType> listener) {
        return (GlideRequestBuilder) super.a(listener);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> addListener(@Nullable com.bumptech.glide.e.e_2<TranscodeType> listener) {
        return (GlideRequestBuilder) super.b(listener);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // thumbnail uses the float overload of a, not the b one used by sizeMultiplier.
        return (GlideRequestBuilder) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (GlideRequestBuilder) super.a(model);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        // resourceId is a boxed Integer, so overload resolution picks super.a(Integer) in its
        // first phase instead of the int overload that sets the placeholder; unboxing it first
        // would change which setting is made.
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> copy() {
        // The zero-argument a in the superclass is the copy step here.
        return (GlideRequestBuilder) super.a();
    }
}
