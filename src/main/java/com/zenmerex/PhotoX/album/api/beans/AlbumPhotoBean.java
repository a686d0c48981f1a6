/*
 * Describes a reply listing photos. Its data carries count totals, an extra object with no fields,
 * and an images array of PhotoData. Each PhotoData holds small, middle and origin image strings, a
 * guid, an insert time and an Info block. PhotoData is also the element type used by AllPhotosBean
 * and GroupPhotosBean.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumPhotoBean extends RootApiBean{
    public DataBean data;

    public static class DataBean implements Serializable{
        public CountBean count;

        public ExtraBean extra;

        public PhotoData[] images;

        public static class CountBean implements Serializable{
            public int total;

            public int remain;
        }

        public static class ExtraBean implements Serializable{}

        public static class PhotoData implements Serializable{
            public Info info;

            public String small;

            public String middle;

            public String origin;

            public String guid;

            public long insert_time;

            public static class Info implements Serializable{
                public String city;

                /**
                 * A Java field name cannot contain the hyphen in the JSON key, so the annotation
                 * maps add-time onto addtime.
                 */
                @SerializedName("add-time")
                public long addtime;

                public long time;

                public int length;

                public String hash;

                public String owner;

                public String ext;
            }
        }
    }
}
