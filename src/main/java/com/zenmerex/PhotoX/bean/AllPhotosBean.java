/*
 * Response wrapper for a photo listing: the data field carries an array of shared photo records
 * and an int count named remain.
 */
package com.zenmerex.PhotoX.bean;

import com.business.router.bean.AlbumPhotoBean;
import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class AllPhotosBean extends RootApiBean {

	public AllPhotosData data;

	public static class AllPhotosData implements Serializable {

		public AlbumPhotoBean.DataBean.PhotoData[] images;
		public int remain;

		public int getRemain() {
			return remain;
		}

		public void setRemain(int remain) {
			this.remain = remain;
		}
	}
}
