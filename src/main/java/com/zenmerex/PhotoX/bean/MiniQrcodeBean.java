/*
 * Response wrapper that also sends its own requests: two static helpers post a parameter map to
 * two endpoints, and the reply payload holds a single URL.
 */
package com.zenmerex.PhotoX.bean;

import android.support.v4.app.FragmentActivity;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class MiniQrcodeBean extends RootApiBean {

	/**
	 * Posts asynchronously; the success callback is typed to receive an Integer and a
	 * MiniQrcodeBean, the failure callback an Integer and a String.
	 */
	public static void post(FragmentActivity activity, HashMap<String, String> params, ResultCallback<Integer, MiniQrcodeBean> successCallBack, ResultCallback<Integer, String> failedCallBack) {
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/share/mini/qrcode"), params, successCallBack, failedCallBack);
	}

	/**
	 * Same call shape as post, but against the qrcode_image endpoint path.
	 */
	public static void postImg(FragmentActivity activity, HashMap<String, String> params, ResultCallback<Integer, MiniQrcodeBean> successCallBack, ResultCallback<Integer, String> failedCallBack) {
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/share/mini/qrcode_image"), params, successCallBack, failedCallBack);
	}

	public MiniQrcodeData data;

	public static class MiniQrcodeData implements Serializable {
		public String url;
	}
}
