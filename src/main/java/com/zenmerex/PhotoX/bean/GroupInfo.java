/*
 * Describes a group: id, update time, image count, members, name, cover and a local upload
 * progress object.
 */
package com.zenmerex.PhotoX.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable{
	public String groupid;
	public long update_time;
	public int image_count;
	public GroupMember[] member;
	public String name;
	public String cover;
	/**
	 * Each instance starts with its own fresh progress object, so the field is non-null until
	 * reassigned.
	 */
	public UploadProgressBean progressBean = new UploadProgressBean();

	public static class GroupMember implements Serializable{
		public String uid;
		public String name;
		public String cover;
	}
}
