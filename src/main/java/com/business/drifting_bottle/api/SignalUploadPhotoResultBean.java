/*
 * Response bean for a photo upload, whose data section carries the uploaded image's remote url and
 * guid.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class SignalUploadPhotoResultBean extends RootApiBean {
    public PhotoData data;

    public static class PhotoData implements Serializable {
        static final long serialVersionUID =  23471047L;
        public String url; //图片远程地址
        public String guid; //图片guid
    }
}
