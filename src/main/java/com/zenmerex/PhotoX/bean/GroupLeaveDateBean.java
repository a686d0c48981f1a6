/*
 * Response wrapper whose payload class declares no fields of its own.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupLeaveDateBean extends RootApiBean {

	public static class GroupLeaveData implements Serializable {
	}

	public GroupLeaveData data;
}
