/*
 * Response wrapper whose payload is an array of place entries, each with city, country and a poi
 * string.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class PhotoPoiBean extends RootApiBean {

	public PhotoPoiData data;

	public static class PoiInfo implements Serializable {
		public String city;
		public String country;
		public String poi;
	}

	public static class PhotoPoiData implements Serializable {
		public PoiInfo[] pois;
	}
}
