/*
 * Response wrapper whose payload carries a single token string.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class ImTokenBean extends RootApiBean {

	public static class ImTokenData implements Serializable {
		public String token;
	}
	public ImTokenData data;
}
