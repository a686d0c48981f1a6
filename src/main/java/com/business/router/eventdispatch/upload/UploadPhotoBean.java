/*
 * Describes one photo in an upload queue: its local path and modification time, upload status,
 * owner and target ids, the bundle it belongs to, and progress. It is Serializable and Cloneable,
 * and clone() returns a shallow field copy, which gives an independent bean because every field is
 * a primitive or an immutable String.
 */
package com.business.router.eventdispatch.upload;

import java.io.Serializable;

public class UploadPhotoBean implements Serializable, Cloneable {
    /**
     * Fixing this value keeps previously serialized beans readable while field changes stay
     * compatible; changing it makes old serialized data fail to load.
     */
    static final long serialVersionUID = 12449271841L;

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_WX = 3;

    /**
     * Status codes for uploadStatus, matching the order in its comment with pause added; an unset
     * uploadStatus is 0, which equals STATUS_WAIT.
     */
    public static final int STATUS_WAIT = 0;
    public static final int STATUS_DOING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_PAUSE = 4;
    public long lastModifyTime;//文件最后修改时间
    public String path;         //文件地址
    public int uploadStatus;    //上传状态   等待 上传中 上传失败  上传成功

    public String mainId;       //上传者的id
    public String to_id;        //上传到某人
    public String uuid;         //上传完毕返回的id
    public String sha1;         //文件sha1
    public int albumType;       //类型 single group
    public int last_num;        //剩余数量
    public String bundleId;     //归属于哪个任务队列
    public String packId;        //群 归属相册id
    public int total;           //任务队列中有多少个文件

    public String filename;     //文件名
    public float progress;      //上传进度

    public String bundleIdS;    //第一次上传的bundleId 当是单人时使用群bundle
    public String paramGuid;    //图片上传时单人中传入的原先guid：可为空
    public String paramGroupId; //图片上传时传入的群ID，若是单人则为null,传入原先群ID：可为空

    /**
     * Codes for imType; an unset imType is 0, which equals IM_TYPE_PIC.
     */
    public static final int IM_TYPE_PIC = 0;
    public static final int IM_TYPE_POKE = 1;
    public int imType;          //分为图片 poke
    public int greeting;

    /**
     * Sets only path and lastModifyTime, so uploadStatus starts as STATUS_WAIT, imType as
     * IM_TYPE_PIC, and strings as null.
     */
    public UploadPhotoBean(String path, long lastModifyTime) {
        this.path = path;
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Leaves every field at its default; all fields are public, so they can be assigned directly
     * after construction.
     */
    public UploadPhotoBean() {
    }

    @Override
    public String toString() {
        // Lists every field except greeting, so two beans that differ only in greeting print the
        // same.
        return "UploadPhotoBean{" +
                "lastModifyTime=" + lastModifyTime +
                ", path='" + path + '\'' +
                ", uploadStatus=" + uploadStatus +
                ", mainId='" + mainId + '\'' +
                ", to_id='" + to_id + '\'' +
                ", uuid='" + uuid + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", albumType=" + albumType +
                ", last_num=" + last_num +
                ", bundleId='" + bundleId + '\'' +
                ", packId='" + packId + '\'' +
                ", total=" + total +
                ", filename='" + filename + '\'' +
                ", progress=" + progress +
                ", bundleIdS='" + bundleIdS + '\'' +
                ", paramGuid='" + paramGuid + '\'' +
                ", paramGroupId='" + paramGroupId + '\'' +
                ", imType=" + imType +
                '}';
    }

    @Override
    public UploadPhotoBean clone() {
        try {
            // Object.clone copies every field; because the class implements Cloneable this call
            // does not throw.
            return (UploadPhotoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Wraps the checked exception so clone() callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
