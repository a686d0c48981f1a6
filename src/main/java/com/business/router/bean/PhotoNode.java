/*
 * Photo record used for both local files and server photos. The four-argument constructor
 * describes a file on the device, while the PhotoData constructors set isNet and copy server URLs
 * and Info metadata. Every constructor except the empty one assigns a fresh random uuid and stamps
 * dbCreatTime with the current time. The transform methods turn a node into an UploadPhotoBean,
 * built either from the local path or from the middle-size server URL.
 */
package com.business.router.bean;

import com.business.router.bean.AlbumPhotoBean.DataBean.PhotoData;
import com.business.router.eventdispatch.upload.UploadPhotoBean;

import java.io.Serializable;
import java.util.UUID;

public class PhotoNode implements Serializable, Cloneable {

    public int photoId;
    public String localPath;
    public long lastModifyTime;
    /**
     * A new random value is made on each construction, so two nodes built from the same PhotoData
     * get different uuids. The no-arg constructor leaves it null.
     */
    public String uuid;
    /**
     * For server photos this value is taken from Info.hash.
     */
    public String sha1;
    public boolean isText;
    public boolean hasScanText;

    public String latitude;
    public String longitude;
    public String localCity;
    public boolean isSelected;



    //表明是否来源于服务端
    public boolean isNet;
    public String origin;
    public String middle;
    public String small;
    public String guid;
    public long infoTime;
    public int infoLength;
    public String infoCity;
    public long addTime;
    public String owner;
    public String groupId;

    public boolean isDownloaded = false;
    public long dbCreatTime;

    public PhotoNode() {
    }


    /**
     * Coordinates are kept as the strings given, and isNet stays false for a local file.
     */
    public PhotoNode(String localPath, long lastModifyTime, String latitude, String longitude) {
        this.localPath = localPath;
        this.lastModifyTime = lastModifyTime;
        this.uuid = UUID.randomUUID().toString();
        this.latitude = latitude;
        this.longitude = longitude;
        this.dbCreatTime = System.currentTimeMillis();
    }


    /**
     * photoData.info must not be null, because its fields are read directly. Here lastModifyTime
     * comes from insert_time, unlike in the other two PhotoData constructors.
     */
    public PhotoNode(PhotoData photoData) {
        this.uuid = java.util.UUID.randomUUID().toString();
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
        this.lastModifyTime = photoData.insert_time;
        this.owner = photoData.info.owner;
        this.dbCreatTime = System.currentTimeMillis();
    }

    /**
     * Copies the same fields as the one-argument constructor, except that lastModifyTime takes
     * info.time and the groupId is kept.
     */
    public PhotoNode(PhotoData photoData, String groupId) {
        this.uuid = java.util.UUID.randomUUID().toString();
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
        this.lastModifyTime = photoData.info.time;
        this.owner = photoData.info.owner;
        this.groupId = groupId;
        this.dbCreatTime = System.currentTimeMillis();
    }

    public PhotoNode(PhotoData photoData, boolean isCover) {
        this.uuid = java.util.UUID.randomUUID().toString();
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
        // For a cover, lastModifyTime takes the add time; otherwise it takes info.time. For
        // example, with addtime 200 and time 100, a cover gets 200 and a non-cover gets 100.
        if (isCover) {
            this.lastModifyTime = photoData.info.addtime;
        } else {
            this.lastModifyTime = photoData.info.time;
        }
        this.owner = photoData.info.owner;
        this.dbCreatTime = System.currentTimeMillis();
    }


    /**
     * 将PhotoNode转换为UploadBean上传服务器对象。进行初始化
     */
    public UploadPhotoBean transformUploadBean() {
        // Copies only the path, time, uuid and sha1. The upload bean's other fields keep their
        // defaults.
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.path = localPath;
        uploadPhotoBean.lastModifyTime = lastModifyTime;
        uploadPhotoBean.uuid = uuid;
        uploadPhotoBean.sha1 = sha1;
        return uploadPhotoBean;
    }

    /**
     * 将PhotoNode转换为UploadBean上传服务器对象。进行初始化
     */
    public UploadPhotoBean transformUploadBean(int albumType, String to_id, String packId, String bundleId) {
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.path = localPath;
        uploadPhotoBean.lastModifyTime = lastModifyTime;
        uploadPhotoBean.uuid = uuid;
        uploadPhotoBean.sha1 = sha1;

        // Adds the album type and target ids on top of the same four fields that the no-argument
        // version copies.
        uploadPhotoBean.albumType = albumType;
        uploadPhotoBean.to_id = to_id;
        uploadPhotoBean.packId = packId;
        uploadPhotoBean.bundleId = bundleId;
        return uploadPhotoBean;
    }


    /**
     * Uses the middle-size server URL as the path and passes the guid and the given group id as
     * parameters. localPath is not used.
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

    public UploadPhotoBean transformUploadBeanNet() {
        // Delegates using this node's own groupId, which stays null unless the groupId constructor
        // or a caller sets it.
        return this.transformUploadBeanNet(groupId);
    }


    @Override
    public String toString() {
        // Lists every field of the node.
        return "PhotoNode{" +
                "photoId=" + photoId +
                ", localPath='" + localPath + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                ", uuid='" + uuid + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", isText=" + isText +
                ", hasScanText=" + hasScanText +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", localCity='" + localCity + '\'' +
                ", isSelected=" + isSelected +
                ", isNet=" + isNet +
                ", origin='" + origin + '\'' +
                ", middle='" + middle + '\'' +
                ", small='" + small + '\'' +
                ", guid='" + guid + '\'' +
                ", infoTime=" + infoTime +
                ", infoLength=" + infoLength +
                ", infoCity='" + infoCity + '\'' +
                ", addTime=" + addTime +
                ", owner='" + owner + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isDownloaded=" + isDownloaded +
                ", dbCreatTime=" + dbCreatTime +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone keeps the same uuid and shares the same
        // immutable String references.
        return super.clone();
    }
}
