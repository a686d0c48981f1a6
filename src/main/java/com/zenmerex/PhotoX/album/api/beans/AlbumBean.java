/*
 * Describes the reply to an album request: a RootApiBean whose data wraps a source holding two
 * album arrays, my and other. Every album field is kept as a String, remain and uploaded included.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

/**
 * 相册请求
 */

public class AlbumBean extends RootApiBean{

    public DataBean data;

    public static class DataBean implements Serializable{

        public Source source;

        public static class Source implements Serializable{

            public Album[] other;

            public Album[] my;

            public static class Album implements Serializable{
                public String id;

                public String text;

                public String uploaded;

                public String remain;

                public String cover;
            }
        }
    }
}
