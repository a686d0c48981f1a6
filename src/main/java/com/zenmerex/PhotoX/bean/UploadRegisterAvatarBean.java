package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadRegisterAvatarBean extends RootApiBean {
	public static class UploadRegisterAvatarData implements Serializable {
		/**
		 * guid stays null when not filled; check before use.
		 */
		public String guid;
	}

	public UploadRegisterAvatarData data;
}
