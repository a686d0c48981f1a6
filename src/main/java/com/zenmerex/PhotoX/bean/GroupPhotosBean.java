/*
 * Response wrapper whose payload carries an array of photo records and an integer total.
 */
package com.zenmerex.PhotoX.bean;

import com.business.router.bean.AlbumPhotoBean;
import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupPhotosBean extends RootApiBean {

	public static class GroupPhotosData implements Serializable {
		public AlbumPhotoBean.DataBean.PhotoData[] images;
		public int total;
	}


	public GroupPhotosData data;
}
