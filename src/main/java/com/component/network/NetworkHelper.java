/*
 * Sends POST requests through BaseApiRequest asynchronously with callbacks, or through
 * TypedRequest synchronously. The async helpers wrap their arguments in RequestParams and call
 * post. post reads the response class from the callback's generic type and hands off to postAs.
 * postAs refreshes the session id, drops null parameters and maps the string result key to an
 * Integer code. postWithLifecycle routes through an activity-scoped NetViewModel when an activity
 * is given.
 */
package com.component.network;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.component.network.bean.NetViewModel;
import com.component.network.callback.ResultCallback;
import com.component.network.request.BaseApiRequest;
import com.component.network.request.TypedRequest;
import com.component.util.Logger;
import com.component.util.PreferenceHelper;
import com.google.gson.Gson;
import com.talvetra.foundation.api.base.ApiCallback;
import com.talvetra.foundation.api.base.RefreshListener;
import com.talvetra.foundation.preference.GlobalPreferenceStore;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求代理类
 */
public class NetworkHelper {
	/**
	 * 异步post数据，响应类型取自回调的泛型参数
	 */
	public static <T> void post(final RequestParams<T> param){
		// Reads the second type argument of the callback class's first generic interface. The
		// callback must directly implement, for example, ResultCallback<Integer, User>, which
		// gives User.class. A non-generic interface or a type variable there fails the cast, and a
		// null callback throws.
		Class<T> clazz = (Class<T>) ((ParameterizedType) param.callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[1];
		postAs(param, clazz);
	}

	/**
	 * Holder for one request; gson is optional and left null by the five-argument constructor.
	 */
	public static class RequestParams<T> {
		public Map<String, String> params;
		public ResultCallback<Integer, T> callback;
		public String url;
		public Map<String, String> headers;
		public ResultCallback<Integer, String> errorCallback;
		public com.google.gson.Gson gson;

		public RequestParams(String url, Map<String, String> params,
							 Map<String, String> headers,
							 final ResultCallback<Integer, T> callback,
							 ResultCallback<Integer, String> errorCallback) {
			this.url = url;
			this.params = params;
			this.callback = callback;
			this.headers = headers;
			this.errorCallback = errorCallback;
		}

		public RequestParams(String url, Map<String, String> params,
							 Map<String, String> headers,
							 final ResultCallback<Integer, T> callback,
							 ResultCallback<Integer, String> errorCallback, com.google.gson.Gson gson) {
			this.url = url;
			this.params = params;
			this.headers = headers;
			this.callback = callback;
			this.errorCallback = errorCallback;
			this.gson = gson;
		}
	}
	
	/**
	 * 异步POST访问
	 */
	public static <T> void postAs(final RequestParams<T> param, final Class<T> clazz) {

		// Copies SESSION_ID from PreferenceHelper into GlobalPreferenceStore before each request
		// is built.
		GlobalPreferenceStore.saveString("SESSION_ID",	PreferenceHelper.getInstance()
										.getString("SESSION_ID"));

		BaseApiRequest<T> request = new BaseApiRequest<T>(param.url, clazz);
		request.gson = param.gson;
		// Must run before addParams: it removes null values and swaps a null map for an empty one.
		removeNullParams(param);
		request.addParams(param.params);

		request.setCallbacks(new ResultCallback<String,T>(){
			@Override
			public void result(String key, T object) {
				dispatch(key, object);
			}
			void dispatch(String key, T object) {
				// The string key is parsed as the integer code, so "200" becomes 200; a
				// non-numeric key throws NumberFormatException.
				param.callback.result(Integer.valueOf(key), object);
			}},
		param.errorCallback);

			request.post(new ApiCallback<RefreshListener>() {});

	}

	/**
	 * Edits the caller's map in place through the iterator, which avoids a
	 * ConcurrentModificationException while removing.
	 */
	private static void removeNullParams(RequestParams param) {
		if (param.params != null) {
			for (Iterator<Map.Entry<String, String>> itor = param.params.entrySet().iterator(); itor
							.hasNext(); ) {
				Map.Entry<String, String> entry = itor.next();
				if(entry.getValue() == null) {
					itor.remove();
				}
			}
		} else {
			param.params = new HashMap<>();
		}
	}

	public static <T> void postWithLifecycle(
			FragmentActivity context,
			String url, Map<String, String> params,
					 final ResultCallback<Integer, T> callback,
					 ResultCallback<Integer, String> errorCallback){

		if(context != null){
			// The ViewModel is scoped to the activity, so repeated calls from the same activity
			// share one NetViewModel.
			NetViewModel vm = ViewModelProviders.of(context).get(NetViewModel.class);
			vm.post(url, params, callback, errorCallback);
		}else{
			postAsync(url, params, callback, errorCallback);
		}
	}

	public static <T> void postAsync(
					 String url, Map<String, String> params,
					 final ResultCallback<Integer, T> callback,
					 ResultCallback<Integer, String> errorCallback) {
		// No headers are passed, and callback must be non-null because post reads its type.
		RequestParams param = new RequestParams(url, params, null, callback, errorCallback);
		post(param);
	}
	
	/**
	 * 异步post数据，不包含错误处理
	 */
	public static <T> void postSimple(String url, Map<String, String> params, ResultCallback<Integer, T> callback){
		RequestParams param = new RequestParams(url, params, null, callback, null);
		post(param);
	}
	
	/**
	 * 带有Gson做参数的post
	 */
	public static <T> void postWithGson(
					 String url, Gson gson, Map<String, String> params,
					 final ResultCallback<Integer, T> callback) {
		RequestParams param = new RequestParams(url, params, null, callback, null, gson);
		post(param);
	}
	
	/**
	 * 同步方式发送post请求，需要在线程中调用
	 */
	public static <T> T syncPost(String url, Map<String, String> params, Class<T> responseTyped) {
		 // Null callbacks are fine here, since executeSync never calls them.
		 RequestParams param = new RequestParams(url, params, null, null, null);
		 T result = (T) executeSync(param, responseTyped);
		 return result;
	}

	/**
	 * Returns null when execute throws IOException; the exception is only printed. No gson is set
	 * and null values are not removed, unlike postAs.
	 */
	public static <T> T executeSync(RequestParams param,
			Class<T> responseTyped) {

		GlobalPreferenceStore.saveString("SESSION_ID",	PreferenceHelper.getInstance()
				.getString("SESSION_ID"));

		TypedRequest<T> request = new TypedRequest<T>(param.url, responseTyped);
		request.addParams(param.params);
		Logger.logDebug("syncPost method thread name:"+Thread.currentThread().getName());

		T result = null;
		try {
			// execute blocks the calling thread until the request returns.
			result = request.execute();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}



}
