/*
 * Holds an image id and a bundle id behind getters and setters, on a RootApiBean base. Its only
 * constructor needs both values.
 */
package com.business.chat.bean.sendbean;

import com.component.network.bean.RootApiBean;

public class LikeIM extends RootApiBean {
    private String imgid;
    private String bundleid;

    public LikeIM(String imgid, String bundleid) {
        this.imgid = imgid;
        this.bundleid = bundleid;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }
}
