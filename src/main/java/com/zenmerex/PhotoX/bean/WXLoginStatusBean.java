/*
 * Response wrapper whose payload carries nickname, avatar, sex as a string, a register flag and a
 * tmp_id.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class WXLoginStatusBean extends RootApiBean {
	public static class WXLoginStatusData implements Serializable {
		public String nickname;
		public String avatar;
		public String sex;
		public boolean register;
		public String tmp_id;
	}
	public WXLoginStatusData data;
}
