/*
 * Mutable upload progress state with counts, paths, a user name, two flags, a cover and a progress
 * type; all nine fields are private and each has a plain getter and setter.
 */
package com.zenmerex.PhotoX.bean;

import java.io.Serializable;

public class UploadProgressBean implements Serializable {
	/**
	 * New instances start with numbers at 0, flags false and strings null; setters store values as
	 * given, so progress is not bounded by total.
	 */
	private int total;
	private int progress;
	private String firstPath;
	private String userName;
	private boolean isUploading;//是否正在上传
	private boolean isSetImage;
	private int gatherNums;
	private String cover;//封面
	private int progressType;

	public int getProgressType() {
		return progressType;
	}

	public void setProgressType(int progressType) {
		this.progressType = progressType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getFirstPath() {
		return firstPath;
	}

	public void setFirstPath(String firstPath) {
		this.firstPath = firstPath;
	}

	/**
	 * The setter names drop the is prefix: setUploading writes isUploading and setSetImage writes
	 * isSetImage.
	 */
	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean uploading) {
		isUploading = uploading;
	}

	public boolean isSetImage() {
		return isSetImage;
	}

	public void setSetImage(boolean setImage) {
		isSetImage = setImage;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getGatherNums() {
		return gatherNums;
	}

	public void setGatherNums(int gatherNums) {
		this.gatherNums = gatherNums;
	}
}
