/*
 * Reply bean whose data object declares no fields of its own.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupLeaveDateBean extends RootApiBean{
    public DataBean data;

    public static class DataBean implements Serializable{}
}
