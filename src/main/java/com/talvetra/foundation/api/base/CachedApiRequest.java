/*
 * Puts a two-level cache in front of the base POST. The memory lookup through fromCache and then
 * the file lookup through fromFile run on the network executor, and the network request is sent
 * only when both miss or when the caller's onCached returns false. Hits go to onCached on the main
 * thread. A network success goes to the caller and is then written to both caches under the same
 * primaryKey. The head-safe and tail-safe variants apply the base per-class guard before this
 * cached flow.
 */
package com.talvetra.foundation.api.base;

import com.talvetra.foundation.account.UserSession;
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner;
import com.talvetra.foundation.executor.ThreadPools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 当接口以独立的cache机制的话，就可以继承这个类
 */
public abstract class CachedApiRequest<E extends RefreshListener> extends BaseApiRequest<E> {
  private static final Executor executor = Executors.newCachedThreadPool();
  /**
   * Key passed to every cache read and write of this request.
   */
  private String primaryKey;

  protected CachedApiRequest(UserSession user, String uri, String primaryKey) {
    super(user, uri);
    this.primaryKey = primaryKey;
  }

  /**
   * A plain ApiCallback post skips the cache entirely.
   */
  @Override
  @Deprecated
  public void post(ApiCallback<E> callback) {
   super.post(callback);
  }

  /**
   * 先从缓存中找，如果没有，再发起请求
   */
  public void post(CacheCallback<E> callback) {
    this.mCallback = callback;
    // Cache and file reads run off the main thread; only onCached and the network callbacks are
    // posted to it.
    ThreadPools.netWorkExecutor.execute(()->{
        // Forwards success, error, cancel and finish to the caller; super.post makes this wrapper
        // the request's mCallback.
        ApiCallback<E> requestCallback = new ApiCallback<E>(){
          @Override
          public void onSuccess(E data) {
            callback.onSuccess(data);
            // Caches are written after the caller's onSuccess returns, on the main thread where
            // performSuccess runs it.
            cacheData(primaryKey, data);
            cacheFile(primaryKey, data);
          }

          @Override
          public void onError(int ec, String em) {
            callback.onError(ec, em);
          }

          @Override
          public void onCancel() {
            callback.onCancel();
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        };
        //先读缓存
        E data = fromCache(primaryKey);
        if (data != null) {
          ThreadPools.mainThread.post(()->{
            // true treats the cached data as final and sends no request; false sends the request
            // from the main thread.
            if (!callback.onCached(data)) {
              //没处理说明遇到不是直接显示的数据，需要发起请求
              //走后面的流程
              super.post(requestCallback);
            } else {
              //已经处理了，不再网络请求
            }
          });
        } else {
          //从文件读取
          E fileData = fromFile(primaryKey);
          if (fileData != null) {
            E cacheData = fileData;
            // A file hit copies the data into the memory cache. false from onCached sends the
            // request from the main thread.
            ThreadPools.mainThread.post(()->{
              boolean handled = callback.onCached(cacheData);
              cacheData(primaryKey, cacheData);
              if (!handled) {
                super.post(requestCallback);
              }
            });
          } else {
            //没缓存，发起网络请求
              super.post(requestCallback);
          }
        }
    });
  }

  @Override
  @Deprecated
  public void postTailSafe(ApiCallback<E> callback) {
    super.postTailSafe(callback);
  }

  /**
   * 先发起一次post请求，如果这之前有相同action的请求正在等待结果，之前的请求将被取消，当前请求回调会收到onCancel()
   * 跟父类不同的是，这边要把接口回调改为缓存回调CacheCallback
   */
  public void postTailSafe(CacheCallback<E> callback) {
    this.mCallback = callback;
    // Cancels any earlier live request of the same class and registers this one before the cache
    // lookup starts.
    executeTailSafe();

    //走缓存post
    post(callback);
  }

  @Override
  @Deprecated
  public void postHeadSafe(ApiCallback<E> callback) {
    super.postHeadSafe(callback);
  }

  /**
   * 先发起一次post请求，如果这之前有相同action的请求正在等待结果，当前请求取消，同时会回调一次cancel()
   * 跟父类不同的是，这边要把接口回调改为缓存回调CacheCallback
   */
  public void postHeadSafe(CacheCallback<E> callback) {
    this.mCallback = callback;
    // A live request of the same class cancels this one; onCancel is posted to this callback and
    // no cache lookup happens.
    if (!executeHeadSafe()) {
      return;
    }

    //走缓存post
    post(callback);
  }

  @Override
  public CachedApiRequest holdBy(LifeHolderOwner owner) {
    return (CachedApiRequest)super.holdBy(owner);
  }

  /**
   * Returns null on a miss; a non-null value is passed to onCached.
   */
  public abstract E fromCache(String key);

  public abstract void cacheData(String key, E data);

  /**
   * A non-null file hit is also copied into the memory cache through cacheData.
   */
  public abstract E fromFile(String key);

  public abstract void cacheFile(String key, E data);

}
