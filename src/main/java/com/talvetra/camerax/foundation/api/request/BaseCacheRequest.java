/*
 * Defines keyed cache and file read/write pairs for E values, plus a main-looper Handler that
 * subclasses use to post results.
 */
package com.talvetra.camerax.foundation.api.request;

import android.os.Handler;
import android.os.Looper;

abstract class BaseCacheRequest<E> {
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract E fromCache(String key);

    public abstract void cacheData(String key, E data);

    public abstract void cacheFile(String key, E data);

    public abstract E fromFile(String key);

}
