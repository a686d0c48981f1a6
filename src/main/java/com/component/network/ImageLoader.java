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

import com.bumptech.glide.e.a.c_2;
import com.bumptech.glide.e.a.g;
import com.bumptech.glide.e.b.b_2;
import com.bumptech.glide.e.f_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.b.q;
import com.bumptech.glide.load.d.a.e_2;
import com.bumptech.glide.load.d.a.t;
import com.bumptech.glide.load.h;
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
	 * Keyed tag used by loadTagged, so it does not share the view's plain setTag slot.
	 */
	private static final int TAG_DRAWABLE_ID = R.id.consume_id;
	
	public interface UrlResolver {
		String resolve(String url);
	
		UrlResolver copy();
	}
	
	/**
	 * Shared by every loadSizedCallbackView call and created only once, by initTransformation.
	 */
	private static e_2 transformation;

	public static UrlResolver urlResolver;
	/**
	 * A null context counts as destroyed, so every loader returns without loading. Only an
	 * Activity can report destroyed; any other context always counts as alive.
	 */
	private static boolean isDestroyed2(Context context) {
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


	static EmptyListener emptyListener = new EmptyListener(null);
	static f_2 defaultOptions = new f_2()
					.a(emptyListener);

	/**
	 * Urls with a query string are wrapped in {@link UrlWithoutQuery}
	 *
	 * @param url original url
	 * @return the url or its wrapper
	 */
	public static Object toGlideModel(String url) {

		if(TextUtils.isEmpty(url)) {

			return url;

		}

		if(!TextUtils.isEmpty(getBaseUrl(url))) {

			return new UrlWithoutQuery(url);

		}

		return url;

	}


	public static void clear(ImageView image) {

		GlideHelper2.getRequestManager(image.getContext()).a(image);

	}

	public static void loadUrl(String url, final ImageView image) {

		if (isDestroyed2(image.getContext())) {

			return;

		}

		GlideHelper2.getRequestManager(image.getContext())

						.b(toGlideModel(url))

						.a(image);

	}

	public static void loadUrlWithPlaceholder(String url, final ImageView image, @DrawableRes int iconId) {

		if (isDestroyed2(image.getContext())) {

			return;

		}

		GlideHelper2.getRequestManager(image.getContext())

						.b(toGlideModel(url))
						.d(0.1f)
						.d(iconId)

						.a(image);

	}

	public static void loadUrlWithPlaceholderAndError(String url, final ImageView image, int iconId) {

		if(isDestroyed2(image.getContext())){
			return;
		}

		GlideHelper2.getRequestManager(image.getContext())

						.b(ImageLoader.toGlideModel(url))
						.d(iconId)

						.e(iconId)

						.a(image);

	}

	public static void loadResource(int resourceId, final ImageView image) {

		if(isDestroyed2(image.getContext())){
			return;
		}

		GlideHelper2.getRequestManager(image.getContext())

						.b(Integer.valueOf(resourceId))
						.a(image);

	}

	/**
	 * The bitmap is blurred with ImageUtil.blur at factor 1f and set on the view from this
	 * callback.
	 */
	public static void loadBlurredBitmap(String url, final ImageView image, final float blurRadius) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.j()
						.b(toGlideModel(url))
						.a(new c_2<Bitmap>() {
							@Override
							public void a(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
								Bitmap blur = ImageUtil.blur(resource, 1f, blurRadius);
								image.setImageBitmap(blur);
							}

							@Override
							public void a(@Nullable Drawable placeholder) {

							}
						});


	}

	public static void loadUrlUncached(String url, final ImageView image) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		
		f_2 options = new f_2();

		options.b(true);

		options.a(j.b);
		
		
		GlideHelper2.getRequestManager(image.getContext())

						.b(toGlideModel(url))
						.c(options)

						.a(image);

	}

	/**
	 * The callback is only called from the success override below, always with code 200. It must
	 * not be null, and nothing is set on the view.
	 */
	public static void loadUrlDrawable(String url, final ImageView image, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.a(new g<Drawable>(){

							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {
								callback.result(200, resource);
							}

						});
	}

	/**
	 * Sets the drawable on the view first, then reports 200. The callback must not be null.
	 */
	public static void loadUrlAndSet(String url, final ImageView image, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.a(new g<Drawable>(){

							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {
								image.setImageDrawable(resource);
								callback.result(200, resource);
							}

						});
	}

	/**
	 * Same as loadUrlAndSet, with sizeMultiplier passed through.
	 */
	public static void loadUrlResized(String url, final ImageView image, float sizeMultiplier, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed2(image.getContext())){
			return;
		}

		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.d(sizeMultiplier)
						.a(new g<Drawable>(){
							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {
								image.setImageDrawable(resource);
								callback.result(200, resource);
							}
						});
	}

	public static void loadUrlWithDefaults(String url, final ImageView image) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

						.b(toGlideModel(url))
						.c(defaultOptions)

						.a(image);

	}

	public static void loadUrlWithDefaultsPlaceholder(final String url, final ImageView image, int iconId) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

						.b(toGlideModel(url))
						.c(defaultOptions)
						.d(iconId)

						.a(image);

	}

	public static void loadResourceWithDefaults(int resourceId, final ImageView image) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

						.b(Integer.valueOf(resourceId))
						.c(defaultOptions)

						.a(image);

	}

	public static void loadRoundedCorners(String url, final ImageView image, int radius) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		h<Bitmap> crop = new h<>(new t(radius));
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.c(new f_2().a(new com.bumptech.glide.load.d.a.g(), crop))
						.a(image);
	}

	public static void loadWithPlaceholderDrawable(String url, final ImageView image, Drawable placeholder) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.d(0.6f)
						.b(placeholder)
						.a(image);
	}

	public static void loadRoundedWithPlaceholder(String url, final ImageView image, int radius, Drawable placeholder) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		h<Bitmap> crop = new h<>(new t(radius));
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.b(placeholder)
						.c(new f_2().a(new com.bumptech.glide.load.d.a.g(), crop))
						.a(image);
	}

	public static void loadTransformed(String url, final ImageView image, int radius, boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight, Drawable placeholder) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		RoundedCornersTransformation transform = new RoundedCornersTransformation(image.getContext(), radius);
		transform.setSquareCorners(squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight);
		h<Bitmap> crop = new h<>(transform);
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.b(placeholder)
						.c(new f_2().a(new com.bumptech.glide.load.d.a.g(), crop))
						.a(image);
	}

	public static void loadResized(String url, final ImageView image, int width, int height) {
		if (isDestroyed2(image.getContext())) {
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.b(width, height)
						.c(new f_2().f())
						.a(image);
	}

	public static void loadResizedPlaceholder(String url, final ImageView image, int width, int height, int placeholder) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.b(ImageLoader.toGlideModel(url))
						.b(width, height)
						.d(placeholder)
						.e(placeholder)
						.c(new f_2().f())
						.a(image);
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

		if(isDestroyed2(image.getContext())){
			return;
		}

		// Shows the icon at once, so a reused view does not keep its previous image while this
		// load runs.
		image.setImageResource(iconId);
		image.setTag(TAG_DRAWABLE_ID, url);

		GlideHelper2.getRequestManager(image.getContext())

						.b(ImageLoader.toGlideModel(url))

						.d(iconId)
						.b(i.HIGH)

						.e(iconId)
						.b(width, height)
						.a(new c_2<Drawable>() {

							@Override
							public void a(@Nullable Drawable placeholder) {

							}

							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {

								// the view may have been tagged with another url meanwhile
								Object tag = image.getTag(TAG_DRAWABLE_ID);

								// Compared with equals, so a repeat request for the same url
								// string still matches.
								if (tag.equals(url)) {

									image.setImageDrawable(resource);

								}

							}

						});

	}

	/**
	 * The callback may be null; a loaded drawable is then dropped.
	 */
	public static void loadIntoCallback(Context context, String url, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed2(context)){
			return;
		}
		GlideHelper2.getRequestManager(context)
						.b(ImageLoader.toGlideModel(url))
						.a(new c_2<Drawable>() {
							@Override
							public void a(@Nullable Drawable placeholder) {

							}

							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {
                        if (callback != null) {

                            callback.result(200, resource);

                        }
							}

						});
	}

	public static void loadResourceResized(int resourceId, final ImageView image, int width, int height) {
		if (isDestroyed2(image.getContext())) {
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())
						.b(Integer.valueOf(resourceId))
						.b(width, height)
						.c(new f_2().f())
						.a(image);
	}

	/**
	 * focusPoint needs at least two entries. With a callback the view is left untouched and the
	 * callback gets the url as its key. Without one, the drawable is set on the view.
	 */
	public static void loadRoundedTransformed(final String url, final ImageView image, int originalWidth, int originalHeight, int width, int height, float[] focusPoint, int radius, float margin, final ResultCallback<String, Drawable> callback) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		String stamp = getBaseUrl(url) + width + "_" + height + "_" + focusPoint[0] + "_" + focusPoint[1];
		FocusCropTransformation rounded = new FocusCropTransformation(originalWidth, originalHeight, width, height, focusPoint, radius, margin);
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.b(rounded)
						.b(new com.bumptech.glide.f.c_2(stamp))
						.a(new c_2<Drawable>() {
							@Override
							public void a(@Nullable Drawable placeholder) {

							}

							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {

								if(callback != null){
									callback.result(url, resource);
								}else{
									image.setImageDrawable(resource);
								}
							}


						});
	}

	public static void loadWithError(String url, final ImageView image, int placeHolder) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext())

										.b(toGlideModel(url))
										.f(placeHolder)

										.a(image);

	}


	/**
	 * 使用 ApplicationContext 加载，加载后显示
	 */
	public static void loadWithPlaceholderCallback(final String url, final ImageView image, int placeHolder, final ResultCallback<Integer, Drawable> callback) {
		if(isDestroyed2(image.getContext())){
			return;
		}
		GlideHelper2.getRequestManager(image.getContext().getApplicationContext())
										.b(toGlideModel(url))
										.f(placeHolder)
										.c(new f_2().f())
										.a(new g<Drawable>() {
												@Override
												public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {
													// Any exception from setting the drawable or from
													// the callback is printed and swallowed. A null
													// callback therefore fails silently after the
													// drawable is set.
													try{
														image.setImageDrawable(resource);
														callback.result(200, resource);
													}catch(Exception e) {
														e.printStackTrace();
													}
												}
										});
	}

	/**
	 * Applies a CircleBorderTransformation built from borderSize and borderColor.
	 */
	public static void loadBlurred(ImageView image, String url, float borderSize, int borderColor, @DrawableRes int placeHolder) {

		if(isDestroyed2(image.getContext())){
			return;
		}
		f_2 options = new f_2().f();
		CircleBorderTransformation borderTransformation = new CircleBorderTransformation(borderSize, borderColor);
		f_2 transfomred = f_2.b(borderTransformation);
		GlideHelper2.getRequestManager(image.getContext())
						.b(toGlideModel(url))
						.c(transfomred)
						.d(placeHolder)
						.b(j.c)
						.a(image);
	}

	/**
	 * The first call runs on the caller's thread. The second runs on a new thread, so this method
	 * returns before that call finishes.
	 */
	public static void clearCache(final Context context){
		com.bumptech.glide.e_2.a(context).f();
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.bumptech.glide.e_2.a(context).g();
			}
		}).start();
	}

	public static void loadSizedWithCallback(Context context, int width, int height, String url, final ResultCallback<Integer, Drawable> listener) {
		if(isDestroyed2(context)){
			return;
		}
		// The string passed here is the current time in milliseconds, so it differs between calls
		// made in different milliseconds. The listener must not be null.
		GlideHelper2.getRequestManager(context).b(toGlideModel(url)).b(new com.bumptech.glide.f.c_2("" + System.currentTimeMillis())).b(width, height).a(new g<Drawable>() {
			@Override
			public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {

				listener.result(200, resource);

			}
		});
	}

	public static void loadSizedCallbackView(String url, final ImageView view, int width, int height, final ResultCallback<Integer, Drawable> listener) {
		if(isDestroyed2(view.getContext())){
			return;
		}
		// Only the width and height of the first call in the process take effect. Later calls
		// reuse that transformation.
		initTransformation(width, height);

		GlideHelper2.getRequestManager(view.getContext())
						.b(toGlideModel(url))
						.b(transformation)
						.c(new com.bumptech.glide.e.e_2<Drawable>() {
							@Override
							public boolean a(@Nullable q e, Object model, com.bumptech.glide.e.a.i<Drawable> target, boolean isFirstResource) {
								if(listener != null) {
									listener.result(-1, null);
								}
								return false;
							}

							@Override
							public boolean a(Drawable resource, Object model, com.bumptech.glide.e.a.i<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
								return false;
							}
						})
						.a(new c_2<Drawable>() {
							@Override
							public void a(@Nullable Drawable placeholder) {

							}

							@Override
							public void a(@NonNull Drawable resource, @Nullable b_2<? super Drawable> transition) {
								view.setImageDrawable(resource);
								if(listener != null) {
									listener.result(200, resource);
								}

							}
						});


	}

	/**
	 * The first caller wins; there is no locking, and the size is never updated.
	 */
	private static void initTransformation(int width, int height) {
		if(transformation == null) {
			transformation = new SizeLimitTransformation(width, height);
		}
	}

	/**
	 * @param context can be null, nothing is loaded then
	 */
	public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
		if(isDestroyed2(context)){
			return;
		}
		GlideHelper2.getRequestManager(context)
						.j()
						.b(toGlideModel(url))
						.a(new g<Bitmap>() {
							@Override
							public void a(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
								if(callback != null){
									callback.onBitmap(resource);
								}
							}
						});
	}


	/**
	 * d() returns the url without its query, so urls that differ only after the '?' give the same
	 * d() value.
	 */
	static class UrlWithoutQuery extends com.bumptech.glide.load.c.g {
		String url;
		public UrlWithoutQuery(String url){
			super(url);
			this.url = url;
		}
		@Override
		public String d() {
			return getBaseUrl(url);
		}
	}

	public static String getBaseUrl(String url){
		int i = url.indexOf("?");
		if(i == -1){
			return "";
		}
		return url.substring(0, i );
	}
}
