/*
 * Fetches a token for sharing one topic as a mini program from /share/mini/activity. getTokenData
 * sends the topic id asynchronously. On success the reply's data holds a TokenData whose token is
 * read through getToken.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*专属小程序返回bean*/
public class ShareMiniProgramAcTokenApi extends RootApiBean {
	private static final long serialVersionUID = 758142257887659811L;
	private TokenData data;

	/**
	 * topicid is the only parameter, and the map is rebuilt on every call.
	 */
	public static void getTokenData(String topicid, ResultCallback<Integer, ShareMiniProgramAcTokenApi> success, ResultCallback<Integer, String> error) {
		Map<String, String> mParamsMap = new HashMap<>();
		mParamsMap.put("topicid", topicid);
		NetworkHelper.postAsync(APIConfigForMeet.getUrl("/share/mini/activity"), mParamsMap, success, error);
	}

	public TokenData getData() {
		return data;
	}

	public void setData(TokenData data) {
		this.data = data;
	}

	public static class TokenData implements Serializable {

		private static final long serialVersionUID = 756951157588089663L;
		/**
		 * This stays null until it is set, so callers should check both getData() and getToken()
		 * for null.
		 */
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
