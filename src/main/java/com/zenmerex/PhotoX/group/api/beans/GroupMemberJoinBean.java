/*
 * API response type whose nested data object declares no fields of its own either.
 */
package com.zenmerex.PhotoX.group.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupMemberJoinBean extends RootApiBean {
    public DataBean data;

    public static class DataBean implements Serializable {
    }
}
