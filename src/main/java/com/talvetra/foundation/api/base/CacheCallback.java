package com.talvetra.foundation.api.base;

/**
 * 带缓存实现的 Callback
 *
 */

public abstract class CacheCallback<T extends RefreshListener> extends ApiCallback<T> {
  /**
   *  对返回的缓存数据进行进一步处理
   * <p>
   * {@link CachedApiRequest#fromCache(String)}和{@link CachedApiRequest#fromFile(String)}返回的数据
   * <p>
   *  失败：{@link CachedApiRequest}会去走{@link BaseApiRequest#post(ApiCallback)}
   * @return 是否直接显示（不需要再走网络请求）
   */
  public abstract boolean onCached(T data);
}
