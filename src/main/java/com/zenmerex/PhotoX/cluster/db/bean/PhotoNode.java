/*
 * Represents one photo that may be local or held on the server, and converts it into an
 * UploadPhotoBean for upload. Local photos come from the path constructor with a modification time
 * and coordinates. Server photos are copied from AlbumPhotoBean photo data with isNet set, and
 * each of the three server constructors takes lastModifyTime from a different source. Each
 * constructor except the empty one assigns a fresh random uuid, so two nodes built from the same
 * server data still differ in uuid.
 */
package com.zenmerex.PhotoX.cluster.db.bean;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.zenmerex.PhotoX.album.api.beans.AlbumPhotoBean;

import java.io.Serializable;
import java.util.UUID;

public class PhotoNode implements Serializable {
    public boolean isSelected;
    public String localPath;
    public String middle;
    public String origin;
    public String small;
    public String guid;
    public long lastModifyTime;
    public long addTime;// 照片插入平台的时间
    public String uuid;
    public String infoCity;
    public int infoLength;
    public long infoTime;
    public String sha1;
    public boolean isNet;
    public String owner;
    public String groupId;
    public String localCity;
    public boolean isText;
    public int photoId;
    public boolean hasScanText;

    public String latitude;
    public  String  longitude;


    /**
     * Local photo: isNet stays false, and the server URLs, guid and sha1 stay null until set.
     */
    public PhotoNode(String localPath, long lastModifyTime, String latitude, String longitude) {
        this.localPath = localPath;
        this.lastModifyTime = lastModifyTime;
        uuid = UUID.randomUUID().toString();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Takes lastModifyTime from the info time and keeps groupId for transformUploadBeanNet();
     * photoData.info is dereferenced directly, so it must be non-null.
     */
    public PhotoNode(AlbumPhotoBean.DataBean.PhotoData photoData, String groupId) {
        uuid = UUID.randomUUID().toString();
        this.isNet = true;
        this.origin = photoData.origin;
        this.middle = photoData.middle;
        this.small = photoData.small;
        this.guid = photoData.guid;
        this.infoTime = photoData.info.time;
        this.infoLength = photoData.info.length;
        this.infoCity = photoData.info.city;
        this.sha1 = photoData.info.hash;
        this.addTime = photoData.info.addtime;
        lastModifyTime = infoTime;
        this.owner = photoData.info.owner;
        this.groupId = groupId;
    }

    /**
     * lastModifyTime comes from addtime when isRecent is true and from the info time otherwise;
     * groupId is left null.
     */
    public PhotoNode(AlbumPhotoBean.DataBean.PhotoData photoData, boolean isRecent) {
        uuid = UUID.randomUUID().toString();
        this.isNet = true;
        this.origin = photoData.origin;
        this.middle = photoData.middle;
        this.small = photoData.small;
        this.guid = photoData.guid;
        this.infoTime = photoData.info.time;
        this.infoLength = photoData.info.length;
        this.infoCity = photoData.info.city;
        this.sha1 = photoData.info.hash;
        this.addTime = photoData.info.addtime;
        if (isRecent) {
            lastModifyTime = photoData.info.addtime;
        } else {
            lastModifyTime = photoData.info.time;
        }
        this.owner = photoData.info.owner;
    }

    /**
     * Uses insert_time as lastModifyTime; groupId is left null.
     */
    public PhotoNode(AlbumPhotoBean.DataBean.PhotoData photoData) {
        uuid = UUID.randomUUID().toString();
        this.isNet = true;
        this.origin = photoData.origin;
        this.middle = photoData.middle;
        this.small = photoData.small;
        this.guid = photoData.guid;
        this.infoTime = photoData.info.time;
        this.infoLength = photoData.info.length;
        this.infoCity = photoData.info.city;
        this.sha1 = photoData.info.hash;
        this.addTime = photoData.info.addtime;
        lastModifyTime = photoData.insert_time;
        this.owner = photoData.info.owner;
    }

    /**
     * Leaves every field at its default, including a null uuid.
     */
    public PhotoNode() {

    }

    /**
     * Builds a local-file upload from path, modify time, uuid and sha1 plus the given album type,
     * target id and pack id; sha1 is null unless set, since the local constructor does not fill
     * it.
     */
    public UploadPhotoBean transformUploadBean(int albumType, String toId, String packId) {
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.path = localPath;
        uploadPhotoBean.lastModifyTime = lastModifyTime;
        uploadPhotoBean.uuid = uuid;
        uploadPhotoBean.sha1 = sha1;
        uploadPhotoBean.albumType = albumType;
        uploadPhotoBean.to_id = toId;
        uploadPhotoBean.packId = packId;
        return uploadPhotoBean;
    }

    /**
     * Same mapping as the three-argument form, with bundleId also set.
     */
    public UploadPhotoBean transformUploadBean(int albumType, String toId, String packId, String bundleId) {
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.path = localPath;
        uploadPhotoBean.lastModifyTime = lastModifyTime;
        uploadPhotoBean.uuid = uuid;
        uploadPhotoBean.sha1 = sha1;
        uploadPhotoBean.albumType = albumType;
        uploadPhotoBean.to_id = toId;
        uploadPhotoBean.packId = packId;
        uploadPhotoBean.bundleId = bundleId;
        return uploadPhotoBean;
    }

    /**
     * Uses the groupId stored by the groupId constructor; nodes built any other way pass null.
     */
    public UploadPhotoBean transformUploadBeanNet() {
        return transformUploadBeanNet(groupId);
    }

    /**
     * For a server photo the middle-size URL goes in as the path and guid as paramGuid, while
     * albumType, to_id and packId stay unset.
     */
    public UploadPhotoBean transformUploadBeanNet(String groupId) {
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.path = middle;
        uploadPhotoBean.lastModifyTime = lastModifyTime;
        uploadPhotoBean.uuid = uuid;
        uploadPhotoBean.sha1 = sha1;
        uploadPhotoBean.paramGuid = guid;
        uploadPhotoBean.paramGroupId = groupId;
        return uploadPhotoBean;
    }
}
