/*
 * Reply bean for a group's photos: an images array of AlbumPhotoBean's PhotoData plus an int
 * total.
 */
package com.zenmerex.PhotoX.album.api.beans;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class GroupPhotosBean extends RootApiBean{

    public DataBean data;

    public static class DataBean implements Serializable{
        public AlbumPhotoBean.DataBean.PhotoData[] images;

        public int total;
    }
}
