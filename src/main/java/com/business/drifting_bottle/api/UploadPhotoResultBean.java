/*
 * Response bean for a photo upload, whose data section reports the stored file's size, name and
 * extension and which image in the upload it was.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadPhotoResultBean extends RootApiBean {
    public PhotoResultData data;

    public static class PhotoResultData implements Serializable{
        static final long serialVersionUID =  23471047L;
        public long length; //图片大小
        public String filename; //文件名
        public String extension;//文件后缀
        public int index;//第几张图片
    }
}
