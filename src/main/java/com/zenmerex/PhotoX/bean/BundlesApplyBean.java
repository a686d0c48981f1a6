/*
 * Response wrapper whose payload nests a list of bundle items, each with id, name, cover, upload
 * time and photo count.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.List;

public class BundlesApplyBean extends RootApiBean {

	public BundlesApplyData data;

	public static class BundlesApplyData implements Serializable {

		/**
		 * The payload holds its own list also named data, so callers reach the items through
		 * bean.data.getData().
		 */
		private List<BundleItem> data;

		public List<BundleItem> getData() {
			return data;
		}

		public void setData(List<BundleItem> data) {
			this.data = data;
		}

		/**
		 * Only uploadTime and count have setters; id, name and cover can be read but not changed
		 * from outside.
		 */
		public static class BundleItem {

			private String id;
			private String name;
			private String cover;
			private String uploadTime;
			private int count;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getCover() {
				return cover;
			}

			public String getUploadTime() {
				return uploadTime;
			}

			public void setUploadTime(String uploadTime) {
				this.uploadTime = uploadTime;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}
		}
	}
}
