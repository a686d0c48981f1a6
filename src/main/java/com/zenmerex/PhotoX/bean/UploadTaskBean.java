/*
 * Upload task record with a status code, counts and ids; it is built fresh from an UploadPhotoBean
 * or rebuilt from an UploadHistoryDb row.
 */
package com.zenmerex.PhotoX.bean;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.zenmerex.PhotoX.dao.dao.UploadHistoryDb;

import java.io.Serializable;

public class UploadTaskBean implements Serializable {
	/**
	 * Status codes stored in uploadStatus.
	 */
	public static final int STATUS_WAIT = 0;
	public static final int STATUS_DOING = 1;
	public static final int STATUS_FINISH = 2;
	public static final int STATUS_PAUSE = 3;

	public String create_time;
	public String cover;
	public String to_id;
	public String groupId;
	public String bundleId;
	public int uploadStatus;
	public int id;
	public int total;
	public int success_num;
	public int fail_num;

	public UploadTaskBean() {
	}

	public UploadTaskBean(UploadPhotoBean bean, int total) {
		// Creation time is stored as a decimal string of epoch milliseconds.
		create_time = "" + System.currentTimeMillis();
		cover = bean.path;
		uploadStatus = STATUS_WAIT;
		to_id = bean.to_id;
		bundleId = bean.bundleId;
		// groupId, id and the success and fail counts keep their defaults.
		this.total = total;
	}
	public UploadTaskBean(UploadHistoryDb bean) {
		create_time = bean.create_time;
		cover = bean.cover;
		uploadStatus = bean.uploadStatus;
		// The stored album_id becomes to_id; id is not copied.
		to_id = bean.album_id;
		bundleId = bean.bundleId;
		total = bean.total;
		success_num = bean.success_num;
		fail_num = bean.fail_num;
		groupId = bean.groupId;
	}

	@Override
	public int hashCode() {
		// Delegates to Object, so hashing stays identity-based, consistent with the inherited
		// equals.
		return super.hashCode();
	}
}
