/*
 * Reply bean for a page of photos. Its data holds an extra object with no fields, remain and count
 * ints, and a List of ImagesBean. Each ImagesBean has small, middle and origin strings, a guid,
 * and an info block with time, length, city, add time, hash and owner.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhotoIndexItemBean extends RootApiBean{

    public DataBean data;

    public static class DataBean implements Serializable {

        public ExtraBean extra;

        public int remain;

        public int count;

        public List<ImagesBean> images;

        public static class ExtraBean {
        }

        public static class ImagesBean implements Serializable {

            public InfoBean info;

            public String guid;

            public String small;

            public String middle;

            public String origin;

            public static class InfoBean implements Serializable {

                public long time;

                public int length;

                public String city;

                /**
                 * Maps the hyphenated JSON key add-time, which no Java field can be named after.
                 */
                @SerializedName("add-time")
                public int addtime;

                public String hash;

                public String owner;
            }
        }
    }
}
