/*
 * Response wrapper whose data is a list of group items, each pairing an info record with a list of
 * photo records.
 */
package com.zenmerex.PhotoX.bean;

import com.business.router.bean.AlbumPhotoBean;
import com.component.network.bean.RootApiBean;

import java.util.List;

public class GroupItemsBean extends RootApiBean {

	/**
	 * This list sits directly on the bean, not inside a nested payload object as in most other
	 * wrappers here.
	 */
	private List<GroupItem> data;

	public List<GroupItem> getData() {
		return data;
	}

	public void setData(List<GroupItem> data) {
		this.data = data;
	}

	public static class GroupItem {

		private GroupItemInfo info;
		private List<AlbumPhotoBean.DataBean.PhotoData> photos;

		public GroupItemInfo getInfo() {
			return info;
		}

		public void setInfo(GroupItemInfo info) {
			this.info = info;
		}

		public List<AlbumPhotoBean.DataBean.PhotoData> getPhotos() {
			return photos;
		}

		public void setPhotos(List<AlbumPhotoBean.DataBean.PhotoData> photos) {
			this.photos = photos;
		}

		public static class GroupItemInfo {

			/**
			 * time is public with no accessor, while id, title and desc are private; only desc can
			 * be changed through a setter.
			 */
			public long time;
			private String id;
			private String title;
			private String desc;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getDesc() {
				return desc;
			}

			public void setDesc(String desc) {
				this.desc = desc;
			}
		}
	}
}
