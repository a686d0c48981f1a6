/*
 * Response wrapper for a bundle check whose payload splits into a remain list of untyped objects
 * and an uploaded list of photo id and URL pairs.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.List;

public class BundleIndexCheckBean extends RootApiBean {

	public BundleIndexData data;

	public static class BundleIndexData implements Serializable {

		/**
		 * Elements are typed as Object, so callers must cast or inspect each entry themselves.
		 */
		private List<Object> remain;
		private List<UploadedPhoto> uploaded;

		public List<Object> getRemain() {
			return remain;
		}

		public void setRemain(List<Object> remain) {
			this.remain = remain;
		}

		public List<UploadedPhoto> getUploaded() {
			return uploaded;
		}

		public void setUploaded(List<UploadedPhoto> uploaded) {
			this.uploaded = uploaded;
		}

		public static class UploadedPhoto {

			private String photoId;
			private String photoUrl;

			public String getPhotoId() {
				return photoId;
			}

			public String getPhotoUrl() {
				return photoUrl;
			}
		}
	}
}
