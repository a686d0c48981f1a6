/*
 * Response wrapper whose payload carries a bundle id string and an integer max_num.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class BundleGenerateBean extends RootApiBean {

	public BundleGenerateData data;

	public static class BundleGenerateData implements Serializable{

		public String bundleid;
		public int max_num;
	}
}
