/*
 * A serializable holder for a picture bundle. It keeps bundleid, a count, an uploaded count, a
 * push value, read_info and coverid, and it nests an ImageBean type for a single image's imageid
 * and ext. All state lives in private fields reached through accessors.
 */
package com.business.chat.bean.sendbean;

import java.io.Serializable;
import java.util.List;

public class PicIM implements Serializable {

    private String bundleid;
    private int count;
    private int uploaded;
    private int push;
    private String read_info;

    /**
     * Sets bundleid, count and uploaded. push stays 0, and read_info and coverid stay null until
     * their setters are called.
     */
    public PicIM(String bundleid, int count, int uploaded, List<ImageBean> images) {
        this.bundleid = bundleid;
        this.count = count;
        this.uploaded = uploaded;

    }


    public String getRead_info() {
        return read_info;
    }

    public void setRead_info(String read_info) {
        this.read_info = read_info;
    }

    /**
     * push can only be written here. The class has no getter for it.
     */
    public void setPush(int push) {
        this.push = push;
    }

    public String getCoverid() {
        return coverid;
    }

    public void setCoverid(String coverid) {
        this.coverid = coverid;
    }

    /**
     * Declared after its accessors. Field order makes no difference to how they work.
     */
    private String coverid;

    public String getBundleid() {
        return bundleid;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * A static nested class, so it can be created without a PicIM instance. It holds the imageid
     * and ext strings behind getters and setters.
     */
    public static class ImageBean {
        private String imageid;
        private String ext;

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }
    }


}
