package com.talvetra.foundation.api.http;

import android.os.Handler;
import android.os.Looper;

import com.talvetra.foundation.api.cookie.MemoryCookieJar;
import com.talvetra.foundation.api.http.builder.GetRequestBuilder;
import com.talvetra.foundation.api.http.builder.PostRequestBuilder;
import com.talvetra.foundation.api.http.callback.RequestCallback;
import com.talvetra.foundation.api.http.request.OkHttpCall;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The one OkHttp client of the app and the entry to the request builders. Callbacks of a call
 * are delivered on the main thread (on the queue thread for executeWithQueue); a cancelled call
 * delivers nothing.
 */
public class HttpClientManager {

    private static volatile HttpClientManager instance;

    private volatile OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    private HttpClientManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .cookieJar(new MemoryCookieJar())
                .build();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** Trusts only the given certificates from now on. */
    public void setCertificates(InputStream... certificates) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            Certificate cert = factory.generateCertificate(certificate);
            keyStore.setCertificateEntry(Integer.toString(index++), cert);
            certificate.close();
        }
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustFactory.init(keyStore);
        TrustManager[] trustManagers = trustFactory.getTrustManagers();
        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        client = client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }

    /** Sends the call's request on OkHttp's threads. */
    public void execute(OkHttpCall call, final RequestCallback callback) {
        call.getRealCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call realCall, IOException e) {
                deliverFailure(realCall, e, callback, false);
            }

            @Override
            public void onResponse(Call realCall, Response response) {
                deliverResponse(realCall, response, callback, false);
            }
        });
    }

    /**
     * Sends the call's request on one queue thread, one request after another, and delivers its
     * callbacks there (DownloadHelper.doSyncDownload works on the file in them).
     */
    public void executeWithQueue(final OkHttpCall call, final RequestCallback callback) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                Call realCall = call.getRealCall();
                Response response;
                try {
                    response = realCall.execute();
                } catch (IOException e) {
                    deliverFailure(realCall, e, callback, true);
                    return;
                }
                deliverResponse(realCall, response, callback, true);
            }
        });
    }

    private void deliver(boolean here, Runnable runnable) {
        if (here) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void deliverFailure(final Call realCall, final IOException e, final RequestCallback callback, boolean here) {
        if (callback == null || realCall.isCanceled()) {
            return;
        }
        deliver(here, new Runnable() {
            @Override
            public void run() {
                callback.onError(realCall, e);
            }
        });
    }

    private void deliverResponse(final Call realCall, final Response response, final RequestCallback callback, boolean here) {
        if (callback == null || realCall.isCanceled()) {
            response.close();
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            deliver(here, new Runnable() {
                @Override
                public void run() {
                    callback.onFail(response, realCall, null);
                }
            });
            return;
        }
        try {
            final Object body = callback.parseNetworkResponse(response);
            deliver(here, new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response, body);
                }
            });
        } catch (final Exception e) {
            deliver(here, new Runnable() {
                @Override
                public void run() {
                    callback.onFail(response, realCall, e);
                }
            });
        } finally {
            response.close();
        }
    }
}
