/*
 * Photo upload response: the RootApiBean base plus a serializable payload with the file's index,
 * filename, extension and length.
 */
package com.zenmerex.PhotoX.sharephotos.api.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadPhotoResultBean extends RootApiBean {

    public DataBean data;

    public static class DataBean implements Serializable{

        static final long serialVersionUID = 23471047L;

        public int index;
        public String filename;
        public String extension;
        public long length;
    }
}
