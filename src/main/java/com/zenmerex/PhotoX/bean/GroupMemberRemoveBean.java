/*
 * Response wrapper whose payload class is empty and declares no fields of its own.
 */
package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupMemberRemoveBean extends RootApiBean {

	public static class GroupMemberRemoveData implements Serializable {
	}

	public GroupMemberRemoveData data;
}
