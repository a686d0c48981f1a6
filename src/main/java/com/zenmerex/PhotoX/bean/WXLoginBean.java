/*
 * Response wrapper whose payload carries a session id and a user id as strings.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class WXLoginBean extends RootApiBean {
	public static class WXLoginData implements Serializable {
		public String sessionid;
		public String userid;
	}
	public WXLoginData data;
}
