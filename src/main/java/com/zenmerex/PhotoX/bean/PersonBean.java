/*
 * Person record with a face rectangle, name, two boolean flags, uid, representFace and a cluster
 * id.
 */
package com.zenmerex.PhotoX.bean;

import java.util.Arrays;

public class PersonBean {
	public float[] faceRect;
	public String name;
	public boolean isGirl;
	public boolean isSmile;
	public String uid;
	public String representFace;
	public int clusterId;

	@Override
	public String toString() {
		// Arrays.toString prints the rectangle's values rather than the array's identity hash.
		return "PersonBean{" +
				"faceRect=" + Arrays.toString(faceRect) +
				", name='" + name + '\'' +
				", isGirl=" + isGirl +
				", isSmile=" + isSmile +
				", uid='" + uid + '\'' +
				", representFace='" + representFace + '\'' +
				", clusterId=" + clusterId +
				'}';
	}
}
