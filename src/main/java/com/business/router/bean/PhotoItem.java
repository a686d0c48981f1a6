/*
 * Lightweight photo entry holding origin and thumbnail URLs, a guid, a group id and state flags.
 * transPhotoList converts PhotoNodes into these entries.
 */
package com.business.router.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoItem implements Serializable {

    public PhotoItem() {
    }

    public PhotoItem(String originUrl) {
        this.originUrl = originUrl;
    }

    public PhotoItem(String originUrl, String thumbUrl, String guid, String groupid) {
        this.originUrl = originUrl;
        this.thumbUrl = thumbUrl;
        this.guid = guid;
        this.groupid = groupid;
    }

    public String thumbUrl;
    public String originUrl;
    public String guid;
    public String groupid;
    /**
     * A new item is marked as needing upload unless this flag is changed.
     */
    public boolean isNeedUpload = true;
    public boolean isLike;
    public float[] faceRect;
    public boolean loadFinish;


    /**
     * Each node maps to one item, in the same order. The list must not be null, and an empty list
     * gives an empty result.
     */
    public static ArrayList<PhotoItem> transPhotoList(List<PhotoNode> list) {
        ArrayList<PhotoItem> mImages = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PhotoItem photoItem = new PhotoItem();
            // A node with a local path yields an item whose originUrl is that path, with thumb,
            // guid and group id left null. Otherwise the server URLs, guid and group id are
            // copied.
            if (TextUtils.isEmpty(list.get(i).localPath)) {
                photoItem.originUrl = list.get(i).origin;
                photoItem.thumbUrl = list.get(i).small;
                photoItem.guid = list.get(i).guid;
                photoItem.groupid = list.get(i).groupId;
            } else {
                photoItem.originUrl = list.get(i).localPath;
            }
            //加入到集合中
            mImages.add(photoItem);
        }
        return mImages;
    }

}
