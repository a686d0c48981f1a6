/*
 * Response wrapper whose payload reports success as an int rather than a boolean.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadFaceFeatureBean extends RootApiBean{
	public static class UploadFaceFeatureData implements Serializable{
		public int success;
	}
	public UploadFaceFeatureData data;
}
