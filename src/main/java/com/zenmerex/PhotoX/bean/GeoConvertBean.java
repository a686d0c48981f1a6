/*
 * Response wrapper whose payload lists geographic points, each keeping longitude and latitude as
 * strings.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.List;

public class GeoConvertBean extends RootApiBean{

	public GeoConvertData data;

	public static class GeoConvertData implements Serializable{
		private List<GeoPoint> geo;

		public List<GeoPoint> getGeo() {
			return geo;
		}

		public void setGeo(List<GeoPoint> geo) {
			this.geo = geo;
		}

		public static class GeoPoint {

			/**
			 * Both coordinates are strings, so callers must parse them before doing any
			 * arithmetic.
			 */
			private String longitude;
			private String latitude;

			public String getLongitude() {
				return longitude;
			}

			public String getLatitude() {
				return latitude;
			}
		}
	}
}
