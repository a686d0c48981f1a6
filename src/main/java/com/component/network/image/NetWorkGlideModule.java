/*
 * Configures the image library's caches, executors and default disk caching, and moves URL loading
 * onto an OkHttp client with 30-second timeouts. The factory creates OkHttpUrlLoader instances
 * holding that client; each loader wraps every model in a RetryingDataFetcher, and the fetcher
 * keeps the priority and callback from loadData so onResponse can start a second fetch at a
 * resolved URL. Manifest module parsing is turned off, so the settings come from this module.
 */
package com.component.network.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.component.network.ImageLoader;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Sets up the image loader at startup and sends every GlideUrl load through OkHttpUrlLoader, whose
 * fetcher can retry a 401 at a resolved URL.
 */
public final class NetWorkGlideModule extends AppGlideModule {
    /**
     * Seconds; used for the client's write, connect and read timeouts alike.
     */
    private static final int NETWORK_TIME_OUT = 30;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setLogLevel(2);
        // Every request caches both source and transformed data on disk unless the request sets
        // another strategy.
        builder.setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
        // 70 MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 70 * 1024 * 1024L));
        // 50 MB
        builder.setBitmapPool(new LruBitmapPool(50 * 1024 * 1024L));
        // Disk-cache work runs on a 3-thread pool that shares its name with the 12-thread source
        // pool below; thrown errors in either are logged by message only.
        builder.setDiskCacheExecutor(GlideExecutor.newSourceExecutor(3, "custom_glide_sourceExecutor", new GlideExecutor.UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                Log.e("glide", "handle: " + t.getMessage());
            }
        }));
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(12, "custom_glide_sourceExecutor", new GlideExecutor.UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                Log.e("glide", "handle: " + t.getMessage());
            }
        }));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.writeTimeout(NETWORK_TIME_OUT, TimeUnit.SECONDS).connectTimeout(NETWORK_TIME_OUT, TimeUnit.SECONDS).readTimeout(NETWORK_TIME_OUT, TimeUnit.SECONDS);
        // Each GlideUrl load goes through OkHttpUrlLoader and so through RetryingDataFetcher. All
        // of them share the one client built above.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory(builder.build()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    public static class RetryingDataFetcher extends OkHttpStreamFetcher {
        /**
         * Null until loadData runs; onResponse hands these to any retry fetcher.
         */
        private DataFetcher.DataCallback<? super InputStream> callback;

        private Priority priority;
        private Call.Factory client;

        public RetryingDataFetcher(Call.Factory client, GlideUrl url) {
            super(client, url);
            this.client = client;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            super.loadData(priority, callback);
            this.priority = priority;
            // Stored so a retry can report to the same caller at the same priority.
            this.callback = callback;
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Any status other than 401, or no resolver set, goes down the normal path.
            if (response.code() != 401 || ImageLoader.urlResolver == null) {
                super.onResponse(call, response);
            } else {
                // A copy of the shared resolver handles this one URL.
                ImageLoader.UrlResolver tempSerialTransmit = ImageLoader.urlResolver.copy();
                String sourceUrl = call.request().url().toString();
                String failUrl = tempSerialTransmit.resolve(sourceUrl);
                Log.d("Glide 触发远端图片失效处理逻辑", "onResponse urlReplacer: " + sourceUrl + "\n" + failUrl);
                // With no resolved URL, the 401 response is handled by the normal path.
                if (TextUtils.isEmpty(failUrl)) {
                    super.onResponse(call, response);
                } else {
                    // The 401 response is closed before the retry, since its body is no longer
                    // read.
                    response.close();
                    // The retry is itself a RetryingDataFetcher on the same client: a 401 at URL A
                    // resolved to B fetches B and delivers B's stream to the original callback,
                    // and a 401 at B runs this branch again.
                    RetryingDataFetcher f = new RetryingDataFetcher(client, new GlideUrl(failUrl));
                    f.loadData(priority, callback);
                }
            }
        }
    }

    public static class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader {

        private final Call.Factory client;

        public OkHttpUrlLoader(@NonNull final Call.Factory client) {
            super(client);
            this.client = client;
        }

        @Override
        public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            // A new fetcher is made for each load, and the model itself serves as the cache key.
            return new ModelLoader.LoadData<>(model, new RetryingDataFetcher(client, model));
        }

        public static class OkHttpUrlLoaderFactory extends com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory {
            private Call.Factory client;

            public OkHttpUrlLoaderFactory(Call.Factory client) {
                super(client);
                this.client = client;
            }

            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                // Each build makes a new loader around the same shared client.
                return new OkHttpUrlLoader(client);
            }
        }
    }
}
