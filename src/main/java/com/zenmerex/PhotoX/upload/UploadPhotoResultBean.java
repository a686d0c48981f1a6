/*
 * Parsed reply of a shard image upload; data carries the block index, length, stored file name and
 * extension.
 */
package com.zenmerex.PhotoX.upload;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadPhotoResultBean extends RootApiBean {

    public DataBean data;

    public static class DataBean  implements Serializable{
        /**
         * A fixed id keeps serialized DataBean instances readable across compatible class changes.
         */
        static final long serialVersionUID = 23471047;
        public int index;
        public long length;
        public String filename;
        public String extension;
    }
}
