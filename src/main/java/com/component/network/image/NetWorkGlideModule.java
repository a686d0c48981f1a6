package com.component.network.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.f_2;
import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.a.k;
import com.bumptech.glide.load.c.g;
import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.r;
import com.component.network.ImageLoader;

import e.ac;
import e.x;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Sets up the image loader at startup and sends every g-model load through OkHttpUrlLoader, whose
 * fetcher can retry a 401 at a resolved URL.
 */
public final class NetWorkGlideModule extends com.bumptech.glide.c.a_2 {
    /**
     * Value is in seconds. The same 30 is passed to all three client builder calls below.
     */
    private static final int NETWORK_TIME_OUT = 30;

    @Override
    public void a(@NonNull Context context, @NonNull f_2 builder) {
        super.a(context, builder);
        builder.a(2);
        builder.a(new com.bumptech.glide.e.f_2().a(com.bumptech.glide.load.b.j.a));
        // 70 MB
        builder.a(new com.bumptech.glide.load.b.b.g(70 * 1024 * 1024L));
        // 50 MB
        builder.a(new k(50 * 1024 * 1024L));
        // The pools get 3 and 12 threads but share one name string. Each handler only logs the
        // message, which is null for throwables without one, and passes nothing further.
        builder.b(com.bumptech.glide.load.b.c.a_2.b(3, "custom_glide_sourceExecutor", new com.bumptech.glide.load.b.c.a_2.b_2() {
            @Override
            public void a(Throwable t) {
                Log.e("glide", "handle: " + t.getMessage());
            }
        }));
        builder.a(com.bumptech.glide.load.b.c.a_2.b(12, "custom_glide_sourceExecutor", new com.bumptech.glide.load.b.c.a_2.b_2() {
            @Override
            public void a(Throwable t) {
                Log.e("glide", "handle: " + t.getMessage());
            }
        }));
    }

    @Override
    public void a(@NonNull Context context, @NonNull com.bumptech.glide.e_2 glide, @NonNull j registry) {
        super.a(context, glide, registry);
        x.a_2 builder = new x.a_2();
        builder.c(NETWORK_TIME_OUT, TimeUnit.SECONDS).a(NETWORK_TIME_OUT, TimeUnit.SECONDS).b(NETWORK_TIME_OUT, TimeUnit.SECONDS);
        // Each g-model load goes through OkHttpUrlLoader and so through RetryingDataFetcher. All
        // of them share the one client built above.
        registry.b(g.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory(builder.a()));
    }

    @Override
    public boolean c() {
        return false;
    }

    /**
     * On a 401 while ImageLoader.urlResolver is set, this fetcher restarts the load at the URL the
     * resolver returns.
     */
    public static class RetryingDataFetcher extends com.bumptech.glide.integration.okhttp3.b_2 {
        private com.bumptech.glide.load.a.d_2.a_2<? super InputStream> callback;

        private i priority;
        private e.e_2.a_2 client;

        public RetryingDataFetcher(e.e_2.a_2 client, g url) {
            super(client, url);
            this.client = client;
        }

        /**
         * Priority and callback are stored so that a replacement fetcher can be started with the
         * same ones.
         */
        @Override
        public void a(@NonNull i priority, @NonNull com.bumptech.glide.load.a.d_2.a_2<? super InputStream> callback) {
            super.a(priority, callback);
            this.priority = priority;
            this.callback = callback;
        }

        @Override
        public void a(@NonNull e.e_2 call, @NonNull ac response) {
            // Any status other than 401, or a missing resolver, takes the base response path
            // unchanged.
            if (response.b() != 401 || ImageLoader.urlResolver == null) {
                super.a(call, response);
            } else {
                // resolve runs on a copy, not on the shared ImageLoader.urlResolver.
                ImageLoader.UrlResolver tempSerialTransmit = ImageLoader.urlResolver.copy();
                String sourceUrl = call.a().a().toString();
                String failUrl = tempSerialTransmit.resolve(sourceUrl);
                Log.d("Glide 触发远端图片失效处理逻辑", "onResponse urlReplacer: " + sourceUrl + "\n" + failUrl);
                // A null or empty result hands the 401 response to the base path.
                if (TextUtils.isEmpty(failUrl)) {
                    super.a(call, response);
                } else {
                    // The replacement reports to the same callback. Since it is also a
                    // RetryingDataFetcher, another 401 resolves again, and this repeats while
                    // non-empty URLs come back.
                    RetryingDataFetcher f = new RetryingDataFetcher(client, new g(failUrl));
                    f.a(priority, callback);
                }
            }
        }
    }

    public static class OkHttpUrlLoader extends com.bumptech.glide.integration.okhttp3.c_2 {

        private final e.e_2.a_2 client;

        public OkHttpUrlLoader(@NonNull final e.e_2.a_2 client) {
            super(client);
            this.client = client;
        }

        /**
         * Width, height and options are not used; a new fetcher is made for every call.
         */
        @Override
        public n.a_2<InputStream> a(@NonNull g model, int width, int height, @NonNull com.bumptech.glide.load.j options) {
            return new n.a_2<>(model, new RetryingDataFetcher(client, model));
        }

        public static class OkHttpUrlLoaderFactory extends com.bumptech.glide.integration.okhttp3.c_2.a_2 {
            private e.e_2.a_2 client;

            public OkHttpUrlLoaderFactory(e.e_2.a_2 client) {
                super(client);
                this.client = client;
            }

            /**
             * multiFactory is not used. Every loader wraps the same client.
             */
            @NonNull
            @Override
            public n<g, InputStream> a(r multiFactory) {
                return new OkHttpUrlLoader(client);
            }
        }
    }
}
