/*
 * Response wrapper whose payload is an array of GroupInfo records.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupDateBean extends RootApiBean {
	public GroupDateData data;

	public static class GroupDateData implements Serializable {
		public GroupInfo[] groups;
	}
}
