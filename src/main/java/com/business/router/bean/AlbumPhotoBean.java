/*
 * Response bean for a photo-album request. data holds a count, an array of photos with URLs in
 * three sizes plus metadata, and an empty extra object. PhotoNode constructors copy from PhotoData
 * and its Info.
 */
package com.business.router.bean;

import com.component.network.bean.RootApiBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumPhotoBean extends RootApiBean {

    public DataBean data;


    public static class DataBean implements Serializable{

        public CountBean count;
        public PhotoData[] images;
        public ExtraBean extra;

        public static class CountBean implements Serializable{

            public int total;
            public int remain;
        }

        public static class ExtraBean implements Serializable{
        }

        public static class PhotoData implements Serializable {

            public String small;
            public String origin;
            public Info info;
            public long insert_time;
            public int hide;
            public String middle;
            public String guid;

            public static class Info implements Serializable{

                public String ext;
                public String city;
                /**
                 * The JSON key contains a hyphen, which a Java field name cannot have, so the
                 * annotation maps that key to this field.
                 */
                @SerializedName("add-time")
                public long addtime;
                public String hash;
                public long time;
                public int length;
                public String owner;
            }
        }
    }
}
