/*
 * Response wrapper whose payload class declares no fields of its own.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupEditResultBean extends RootApiBean {

	public static class GroupEditResultData implements Serializable {
	}

	public GroupEditResultData data;
}
