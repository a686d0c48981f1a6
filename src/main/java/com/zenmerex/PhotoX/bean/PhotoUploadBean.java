/*
 * Describes one file to upload: path, face rectangle, direction, guid, group id, an upload flag
 * and an optional comment.
 */
package com.zenmerex.PhotoX.bean;

import java.io.Serializable;

public class PhotoUploadBean implements Serializable {
	public String path;
	public float[] faceRect;
	public int direction;
	public String guid;
	public String groupid;
	public boolean needUpload;
	public String comment;

	public PhotoUploadBean(String path, float[] faceRect, int direction, String guid, String groupid, boolean needUpload, String comment) {
		this.path = path;
		// The array reference is stored, not copied, so later changes by the caller show here.
		this.faceRect = faceRect;
		this.direction = direction;
		this.guid = guid;
		this.groupid = groupid;
		this.needUpload = needUpload;
		this.comment = comment;
	}

	/**
	 * Same as the seven-argument form but leaves comment null.
	 */
	public PhotoUploadBean(String path, float[] faceRect, int direction, String guid, String groupid, boolean needUpload) {
		this.path = path;
		this.faceRect = faceRect;
		this.direction = direction;
		this.guid = guid;
		this.groupid = groupid;
		this.needUpload = needUpload;
	}
}
