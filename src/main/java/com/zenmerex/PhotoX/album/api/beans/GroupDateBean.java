/*
 * Reply bean whose data carries an array of GroupBean, one entry per group.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupDateBean extends RootApiBean {
    public DataBean data;

    public static class DataBean implements Serializable {
        public GroupBean[] groups;
    }
}
