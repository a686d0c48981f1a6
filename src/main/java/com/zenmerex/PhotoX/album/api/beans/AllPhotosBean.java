/*
 * Reply bean for a photo list that reuses AlbumPhotoBean's PhotoData for its images and adds an
 * int remain, the only field with a getter and setter.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class AllPhotosBean extends RootApiBean{
    public DataBean data;

    public static class DataBean implements Serializable{
        public AlbumPhotoBean.DataBean.PhotoData[] images;

        public int remain;

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }
    }
}
