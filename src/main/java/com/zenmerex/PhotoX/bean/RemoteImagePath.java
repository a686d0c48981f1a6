/*
 * Response wrapper whose payload carries a single url string.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class RemoteImagePath extends RootApiBean {
	public static class RemoteImageData implements Serializable {
		public String url;
	}

	public RemoteImageData data;
}
