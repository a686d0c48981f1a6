/*
 * Static helpers that load images with Glide into ImageViews, into bitmaps or into callbacks. Each
 * loader first checks isDestroyed on the context and then gets a request manager from
 * GlideHelper2. It passes the url through toGlideModel, so urls with a query string share a cache
 * key built from the part before the '?'. Methods that call into(image) let Glide bind the request
 * to that view. Methods that use a SimpleTarget only receive the result, then set it on the view
 * or forward it themselves. defaultOptions and the lazily built transformation are static state
 * shared across calls.
 */
package com.component.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.component.network.callback.ResultCallback;
import com.component.network.image.CircleBorderTransformation;
import com.component.network.image.GlideHelper2;
import com.component.network.transform.FocusCropTransformation;
import com.component.network.transform.RoundedCornersTransformation;
import com.component.network.transform.SizeLimitTransformation;
import com.component.util.ImageUtil;
import com.talvetra.foundation.device.EmptyListener;

/**
 * 图片加载类
 */
public class ImageLoader {
	
	/**
	 * Key for the view tag that loadTagged sets; using a resource id as the key keeps it apart
	 * from the view's plain setTag(Object) slot.
	 */
	private static final int TAG_DRAWABLE_ID = R.id.consume_id;
	
	public interface UrlResolver {
		String resolve(String url);
	
		UrlResolver copy();
	}
	
	/**
	 * Built once by initTransformation from the first width and height it receives, then reused by
	 * every later loadSizedCallbackView call.
	 */
	private static BitmapTransformation transformation;

	public static UrlResolver urlResolver;
	/**
	 * A null context counts as destroyed, so callers load nothing. Only an Activity can report
	 * itself destroyed; any other context, such as the application context, is always treated as
	 * live.
	 */
	private static boolean isDestroyed(Context context) {
		if(context == null){
			return true;
		}
		if(context instanceof Activity){
			return ((Activity)context).isDestroyed();
		}
		return false;
	}
	
	
	public interface BitmapCallback {
		void onBitmap(Bitmap bitmap);
	}


	/**
	 * Fixed signature used by the three *WithDefaults loaders. Glide mixes a signature into the
	 * cache key, so those results are cached apart from the same url loaded without it.
	 */
	static EmptyListener emptyListener = new EmptyListener(null);
	static RequestOptions defaultOptions = new RequestOptions()
					.signature(emptyListener);

	/**
	 * Urls with a query string are wrapped in {@link UrlWithoutQuery}
	 *
	 * @param url original url
	 * @return the url or its wrapper
	 */
	public static Object toGlideModel(String url) {

		// Null or empty urls are passed on unchanged, for Glide to handle.
		if(TextUtils.isEmpty(url)) {

			return url;

		}

		// Example: "a.jpg?w=1" has the base "a.jpg" and is wrapped. "a.jpg" has no '?', and "?w=1"
		// has an empty base, so both stay plain strings.
		if(!TextUtils.isEmpty(getBaseUrl(url))) {

			return new UrlWithoutQuery(url);

		}

		return url;

	}


	/**
	 * Cancels any request bound to the view and frees its resource; no destroyed check is made
	 * here.
	 */
	public static void clear(ImageView image) {

		GlideHelper2.getRequestManager(image.getContext()).clear(image);

	}

	/**
	 * Plainest load: no placeholder, and Glide takes the size from the view.
	 */
	public static void loadUrl(String url, final ImageView image) {

		if (isDestroyed(image.getContext())) {

			return;

		}

		GlideHelper2.getRequestManager(image.getContext())

						.load(toGlideModel(url))

						.into(image);

	}

	public static void loadUrlWithPlaceholder(String url, final ImageView image, @DrawableRes int iconId) {

		if (isDestroyed(image.getContext())) {

			return;

		}

		// sizeMultiplier(0.1f) decodes at a tenth of the view's size, so a 400x300 view gets a
		// 40x30 image scaled up for display. The placeholder shows until the load finishes.
		GlideHelper2.getRequestManager(image.getContext())

						.load(toGlideModel(url))
						.sizeMultiplier(0.1f)
						.placeholder(iconId)

						.into(image);

	}

	public static void loadUrlWithPlaceholderAndError(String url, final ImageView image, int iconId) {

		if(isDestroyed(image.getContext())){
			return;
		}

		// The same icon serves as the placeholder while loading and as the error image when the
		// load fails.
		GlideHelper2.getRequestManager(image.getContext())

						.load(ImageLoader.toGlideModel(url))
						.placeholder(iconId)

						.error(iconId)

						.into(image);

	}

	/**
	 * Boxing to Integer makes Glide treat the value as a drawable resource id rather than as a url
	 * string.
	 */
	public static void loadResource(int resourceId, final ImageView image) {

		if(isDestroyed(image.getContext())){
			return;
		}

		GlideHelper2.getRequestManager(image.getContext())

						.load(Integer.valueOf(resourceId))
						.into(image);

	}

	public static void loadBlurredBitmap(String url, final ImageView image, final float blurRadius) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// asBitmap asks Glide for the Bitmap that ImageUtil.blur takes. The blurred copy is set on
		// the view by hand, because the target is not the view itself.
		GlideHelper2.getRequestManager(image.getContext())
						.asBitmap()
						.load(toGlideModel(url))
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								Bitmap blur = ImageUtil.blur(resource, 1f, blurRadius);
								image.setImageBitmap(blur);
							}

							// Nothing is reset on clear, so the view keeps the last blurred
							// bitmap.
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {

							}
						});


	}

	public static void loadUrlUncached(String url, final ImageView image) {
		if(isDestroyed(image.getContext())){
			return;
		}
		
		// RequestOptions is changed in place, so the two calls below take effect without
		// reassigning options.
		RequestOptions options = new RequestOptions();

		options.skipMemoryCache(true);

		// With memory and disk caching both off, every call fetches the url again and stores
		// nothing.
		options.diskCacheStrategy(DiskCacheStrategy.NONE);
		
		
		GlideHelper2.getRequestManager(image.getContext())

						.load(toGlideModel(url))
						.apply(options)

						.into(image);

	}

	public static void loadUrlDrawable(String url, final ImageView image, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// A SimpleTarget loads at the original size and is not tied to the view, so the view is
		// left unchanged. Only the callback gets the drawable, with code 200; on failure the
		// callback is not called.
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.into(new SimpleTarget<Drawable>() {

							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
								callback.result(200, resource);
							}

						});
	}

	/**
	 * Like loadUrlDrawable, but sets the drawable on the view before calling back with 200.
	 */
	public static void loadUrlAndSet(String url, final ImageView image, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.into(new SimpleTarget<Drawable>() {

							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
								image.setImageDrawable(resource);
								callback.result(200, resource);
							}

						});
	}

	public static void loadUrlResized(String url, final ImageView image, float sizeMultiplier, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed(image.getContext())){
			return;
		}

		// The factor scales the size Glide requests. The drawable is set on the view and then
		// passed to the callback with 200.
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.sizeMultiplier(sizeMultiplier)
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
								image.setImageDrawable(resource);
								callback.result(200, resource);
							}
						});
	}

	/**
	 * Same as loadUrl plus the shared defaultOptions signature.
	 */
	public static void loadUrlWithDefaults(String url, final ImageView image) {
		if(isDestroyed(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

						.load(toGlideModel(url))
						.apply(defaultOptions)

						.into(image);

	}

	public static void loadUrlWithDefaultsPlaceholder(final String url, final ImageView image, int iconId) {
		if(isDestroyed(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

						.load(toGlideModel(url))
						.apply(defaultOptions)
						.placeholder(iconId)

						.into(image);

	}

	public static void loadResourceWithDefaults(int resourceId, final ImageView image) {
		if(isDestroyed(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

						.load(Integer.valueOf(resourceId))
						.apply(defaultOptions)

						.into(image);

	}

	public static void loadRoundedCorners(String url, final ImageView image, int radius) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// CenterCrop runs first and RoundedCorners second, so the corners are rounded on the
		// cropped image that is actually shown; radius is in pixels of that bitmap.
		MultiTransformation<Bitmap> crop = new MultiTransformation<>(new RoundedCorners(radius));
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.apply(new RequestOptions().transforms(new CenterCrop(), crop))
						.into(image);
	}

	public static void loadWithPlaceholderDrawable(String url, final ImageView image, Drawable placeholder) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// Decodes at 0.6 of the view's size, for example 300 px wide for a 500 px view, with the
		// given drawable shown until then.
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.sizeMultiplier(0.6f)
						.placeholder(placeholder)
						.into(image);
	}

	/**
	 * Same crop-then-round chain as loadRoundedCorners, with a placeholder drawable added.
	 */
	public static void loadRoundedWithPlaceholder(String url, final ImageView image, int radius, Drawable placeholder) {
		if(isDestroyed(image.getContext())){
			return;
		}
		MultiTransformation<Bitmap> crop = new MultiTransformation<>(new RoundedCorners(radius));
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.placeholder(placeholder)
						.apply(new RequestOptions().transforms(new CenterCrop(), crop))
						.into(image);
	}

	public static void loadTransformed(String url, final ImageView image, int radius, boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight, Drawable placeholder) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// The four flags are set on the transformation before it is used, and CenterCrop is
		// applied ahead of it.
		RoundedCornersTransformation transform = new RoundedCornersTransformation(image.getContext(), radius);
		transform.setSquareCorners(squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight);
		MultiTransformation<Bitmap> crop = new MultiTransformation<>(transform);
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.placeholder(placeholder)
						.apply(new RequestOptions().transforms(new CenterCrop(), crop))
						.into(image);
	}

	public static void loadResized(String url, final ImageView image, int width, int height) {
		if (isDestroyed(image.getContext())) {
			return;
		}
		// override fixes the decode size to width by height instead of the view's size, and
		// centerCrop fills that box.
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.override(width, height)
						.apply(new RequestOptions().centerCrop())
						.into(image);
	}

	public static void loadResizedPlaceholder(String url, final ImageView image, int width, int height, int placeholder) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// The placeholder id doubles as the error image.
		GlideHelper2.getRequestManager(image.getContext())
						.load(ImageLoader.toGlideModel(url))
						.override(width, height)
						.placeholder(placeholder)
						.error(placeholder)
						.apply(new RequestOptions().centerCrop())
						.into(image);
	}

	/**
	 * Shows the icon at once and tags the view with the url; the loaded
	 * drawable is only set while the tag still matches the url
	 *
	 * @param url    image url
	 * @param image  the image to load into
	 * @param iconId resource id of the placeholder icon
	 */
	public static void loadTagged(String url, final ImageView image, int width, int height, int iconId) {

		if(isDestroyed(image.getContext())){
			return;
		}

		// Setting the icon directly shows it at once, before Glide starts. The tag records this
		// call's url for the check in the callback.
		image.setImageResource(iconId);
		image.setTag(TAG_DRAWABLE_ID, url);

		// HIGH priority moves this request ahead of normal ones. The target is a SimpleTarget, so
		// the view is not bound and older requests for it are not cancelled; that is why the tag
		// check below is needed.
		GlideHelper2.getRequestManager(image.getContext())

						.load(ImageLoader.toGlideModel(url))

						.placeholder(iconId)
						.priority(Priority.HIGH)

						.error(iconId)
						.override(width, height)
						.into(new SimpleTarget<Drawable>() {

							// Clearing leaves the view as it is.
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {

							}

							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

								// the view may have been tagged with another url meanwhile
								Object tag = image.getTag(TAG_DRAWABLE_ID);

								// Example: loadTagged(A) and then loadTagged(B) on the same view.
								// If A finishes last, the tag is B, so A's drawable is dropped.
								if (tag.equals(url)) {

									image.setImageDrawable(resource);

								}

							}

						});

	}

	/**
	 * Loads without a view; the context is only used to check for destruction and to get the
	 * request manager.
	 */
	public static void loadIntoCallback(Context context, String url, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed(context)){
			return;
		}
		GlideHelper2.getRequestManager(context)
						.load(ImageLoader.toGlideModel(url))
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {

							}

							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A null callback simply drops the result.
                        if (callback != null) {

                            callback.result(200, resource);

                        }
							}

						});
	}

	/**
	 * Resource-id counterpart of loadResized.
	 */
	public static void loadResourceResized(int resourceId, final ImageView image, int width, int height) {
		if (isDestroyed(image.getContext())) {
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.load(Integer.valueOf(resourceId))
						.override(width, height)
						.apply(new RequestOptions().centerCrop())
						.into(image);
	}

	public static void loadRoundedTransformed(final String url, final ImageView image, int originalWidth, int originalHeight, int width, int height, float[] focusPoint, int radius, float margin, final ResultCallback<String, Drawable> callback) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// Signature built from the url's base and the crop settings, so a different size or focus
		// point gets its own cache entry. Example: "a.jpg?v=2" at 100x80 with focus {0.5, 0.3}
		// gives "a.jpg100_80_0.5_0.3"; with no '?' the base part is empty. focusPoint must hold at
		// least two values.
		String stamp = getBaseUrl(url) + width + "_" + height + "_" + focusPoint[0] + "_" + focusPoint[1];
		FocusCropTransformation rounded = new FocusCropTransformation(originalWidth, originalHeight, width, height, focusPoint, radius, margin);
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.transform(rounded)
						.signature(new ObjectKey(stamp))
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {

							}

							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

								// With a callback, the drawable goes only to it, keyed by the url;
								// without one, it is set on the view.
								if(callback != null){
									callback.result(url, resource);
								}else{
									image.setImageDrawable(resource);
								}
							}


						});
	}

	public static void loadWithError(String url, final ImageView image, int placeHolder) {
		if(isDestroyed(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

										.load(toGlideModel(url))
										.override(placeHolder)

										.into(image);

	}


	/**
	 * 使用 ApplicationContext 加载，加载后显示
	 */
	public static void loadWithPlaceholderCallback(final String url, final ImageView image, int placeHolder, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed(image.getContext())){
			return;
		}
		// The request manager comes from the application context, so the load is not tied to the
		// activity's lifecycle, even though the destroyed check uses the view's context.
		GlideHelper2.getRequestManager(image.getContext().getApplicationContext())
										.load(toGlideModel(url))
										.override(placeHolder)
										.apply(new RequestOptions().centerCrop())
										.into(new SimpleTarget<Drawable>() {
												@Override
												public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
													// Anything thrown while setting the drawable or
													// calling back, including from a null callback, is
													// caught and printed so it does not escape Glide's
													// callback.
													try{
														image.setImageDrawable(resource);
														callback.result(200, resource);
													}catch(Exception e) {
														e.printStackTrace();
													}
												}
										});
	}

	public static void loadBlurred(ImageView image, String url, float borderSize, int borderColor, @DrawableRes int placeHolder) {

		if(isDestroyed(image.getContext())){
			return;
		}
		RequestOptions options = new RequestOptions().centerCrop();
		CircleBorderTransformation borderTransformation = new CircleBorderTransformation(borderSize, borderColor);
		// bitmapTransform builds options that hold only the circle-border transformation.
		RequestOptions transfomred = RequestOptions.bitmapTransform(borderTransformation);
		GlideHelper2.getRequestManager(image.getContext())
						.load(toGlideModel(url))
						.apply(transfomred)
						.placeholder(placeHolder)
						.diskCacheStrategy(DiskCacheStrategy.DATA)
						.into(image);
	}

	/**
	 * These overloads and the methods below only forward to the loaders above.
	 */
	public static void load(String url, final ImageView image) {
		loadUrl(url, image);
	}

	public static void load(String url, final ImageView image, int width, int height) {
		loadResized(url, image, width, height);
	}

	/**
	 * A local path also goes through toGlideModel; without a '?' it stays a plain string.
	 */
	public static void loadLocal(String path, final ImageView image) {
		loadUrl(path, image);
	}

	/**
	 * context is ignored; loadUrl uses the view's own context.
	 */
	public static void loadImage(Context context, String url, final ImageView image) {
		loadUrl(url, image);
	}

	public static void loadAvatar(Context context, String url, final ImageView image) {
		loadUrl(url, image);
	}

	public static void loadAvatar(String url, final ImageView image, @DrawableRes int placeholder) {
		loadUrlWithPlaceholderAndError(url, image, placeholder);
	}

	public static void loadWithPlaceholder(String url, final ImageView image, @DrawableRes int placeholder) {
		loadUrlWithPlaceholderAndError(url, image, placeholder);
	}

	public static void loadRoundImage(String url, final ImageView image, int radius) {
		loadRoundedCorners(url, image, radius);
	}

	public static void loadRoundCorner(String url, final ImageView image, int radius, Drawable placeholder) {
		loadRoundedWithPlaceholder(url, image, radius, placeholder);
	}

	public static void loadRoundedPlaceholder(String url, final ImageView image, int radius, Drawable placeholder) {
		loadRoundedWithPlaceholder(url, image, radius, placeholder);
	}

	/**
	 * clearMemory runs on the calling thread, which Glide requires to be the main thread.
	 * clearDiskCache must run off the main thread, hence the new thread.
	 */
	public static void clearCache(final Context context){
		Glide.get(context).clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}).start();
	}

	public static void loadSizedWithCallback(Context context, int width, int height, String url, final ResultCallback<Integer, Drawable> listener) {
		if(isDestroyed(context)){
			return;
		}
		// A signature of the current time in milliseconds gives each call its own cache key, so a
		// result cached by an earlier call is not reused. Only success reaches listener, with 200,
		// and it is called without a null check.
		GlideHelper2.getRequestManager(context).load(toGlideModel(url)).signature(new ObjectKey("" + System.currentTimeMillis())).override(width, height).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

				listener.result(200, resource);

			}
		});
	}

	public static void loadSizedCallbackView(String url, final ImageView view, int width, int height, final ResultCallback<Integer, Drawable> listener) {
		if(isDestroyed(view.getContext())){
			return;
		}
		// The transformation is shared. A 200x200 call made after a 100x100 call still uses the
		// 100x100 transformation.
		initTransformation(width, height);

		GlideHelper2.getRequestManager(view.getContext())
						.load(toGlideModel(url))
						.transform(transformation)
						.listener(new RequestListener<Drawable>() {
							@Override
							public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
								if(listener != null) {
									listener.result(-1, null);
								}
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
								return false;
							}
						})
						.into(new SimpleTarget<Drawable>() {
							@Override
							public void onLoadCleared(@Nullable Drawable placeholder) {

							}

							@Override
							public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
								view.setImageDrawable(resource);
								if(listener != null) {
									listener.result(200, resource);
								}

							}
						});


	}

	private static void initTransformation(int width, int height) {
		if(transformation == null) {
			transformation = new SizeLimitTransformation(width, height);
		}
	}

	/**
	 * @param context can be null, nothing is loaded then
	 */
	public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
		if(isDestroyed(context)){
			return;
		}
		// asBitmap delivers a Bitmap at the original size. A null callback drops it, and nothing
		// is called on failure.
		GlideHelper2.getRequestManager(context)
						.asBitmap()
						.load(toGlideModel(url))
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								if(callback != null){
									callback.onBitmap(resource);
								}
							}
						});
	}


	/**
	 * getCacheKey() returns the url without its query, so urls that differ only after the '?' give
	 * the same key.
	 */
	static class UrlWithoutQuery extends GlideUrl {
		String url;
		public UrlWithoutQuery(String url){
			// GlideUrl still fetches the full url, query included; only the cache key is cut.
			super(url);
			this.url = url;
		}
		@Override
		public String getCacheKey() {
			return getBaseUrl(url);
		}
	}

	/**
	 * Returns "" rather than the url when there is no '?', so callers test for empty to see
	 * whether a query exists. indexOf finds the first '?', so "a.jpg?w=1&h=2" gives "a.jpg". A
	 * null url throws.
	 */
	public static String getBaseUrl(String url){
		int i = url.indexOf("?");
		if(i == -1){
			return "";
		}
		return url.substring(0, i );
	}
}
