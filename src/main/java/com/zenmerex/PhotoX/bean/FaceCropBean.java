/*
 * Holds an image path with its face rectangle, pixel width and height, and a score.
 */
package com.zenmerex.PhotoX.bean;

import java.io.Serializable;

public class FaceCropBean implements Serializable {
	public String cover;
	public float[] faceRect;
	public int imgWidth, imgHeight;
	public float score;

	public FaceCropBean() {
	}

	/**
	 * The path argument is stored in cover, and score is left at 0.
	 */
	public FaceCropBean(String path, float[] faceRect, int imgWidth, int imgHeight) {
		this.cover = path;
		this.faceRect = faceRect;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}


}
