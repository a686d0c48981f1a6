/*
 * Runs POST requests through NetworkHelper.postAs while keeping the caller's callbacks in a map
 * keyed by url. The wrappers handed to the network look the url up at delivery time, so clearing
 * the map in onCleared makes later results go nowhere.
 */
package com.component.network.bean;

import android.arch.lifecycle.ViewModel;
import android.util.Pair;

import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public class NetViewModel extends ViewModel {
    /**
     * Keyed by url, so a second post to the same url replaces the pair, and both pending requests
     * then report to the newer callbacks.
     */
    Map<String, Pair<ResultCallback<Integer, Object>, ResultCallback<Integer, String>>> cacheCallBack = new HashMap<>();

    @Override
    protected void onCleared() {
        super.onCleared();
        cacheCallBack.clear();
    }

    public <T> void post(String url, Map<String, String> params, ResultCallback<Integer, T> success, ResultCallback<Integer, String> error) {
        cacheCallBack.put(url, new Pair(success, error));
        ResultCallback<Integer, T> success2 = new ResultCallback<Integer, T>() {
            @Override
            public void result(Integer integer, T t) {
                if (cacheCallBack.get(url) == null) return;
                if (cacheCallBack.get(url).first == null) return;
                cacheCallBack.get(url).first.result(integer, t);
            }
        };
        ResultCallback<Integer, String> error2 = new ResultCallback<Integer, String>() {
            @Override
            public void result(Integer integer, String s) {
                if (cacheCallBack.get(url) == null) return;
                if (cacheCallBack.get(url).second == null) return;
                cacheCallBack.get(url).second.result(integer, s);
            }
        };
        // Needs success to be a class, such as an anonymous one, that directly implements
        // ResultCallback with a plain class as its second type argument. A lambda or a
        // parameterized V fails these casts.
        ParameterizedType type = (ParameterizedType) success.getClass().getGenericInterfaces()[0];
        Class<T> t = (Class<T>) type.getActualTypeArguments()[1];
        NetworkHelper.postAs(new NetworkHelper.RequestParams(url, params, null, success2, error2), t);
    }
}
