/*
 * Upload batch history record, built either from the first photo of a new upload or from a stored
 * database row, and turned back into column values for writing. uploadStatus holds one of the four
 * STATUS_ constants.
 */
package com.zenmerex.PhotoX.api.beans;

import android.content.ContentValues;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.zenmerex.PhotoX.db.bean.IDbBean;
import com.zenmerex.PhotoX.db.dao.UploadHistoryDb;

import java.io.Serializable;

public class UploadHistoryBean implements IDbBean, Serializable {

    public static final int STATUS_WAIT = 0;//等待
    public static final int STATUS_DOING = 1;//上传中
    public static final int STATUS_FINISH = 2;//上传完成
    public static final int STATUS_PAUSE = 3;//暂停

    public int id;
    public String create_time;
    public String cover;
    public String bundleId;
    public int uploadStatus;
    public String to_id;
    public int total;
    public int fail_num;
    public int success_num;
    public String groupId;

    public UploadHistoryBean() { }

    /**
     * A new batch starts in the waiting state and uses the given photo's path as its cover. Its
     * creation time is stored as epoch milliseconds in a string, and id, the counts and groupId
     * keep their defaults.
     */
    public UploadHistoryBean(UploadPhotoBean uploadPhotoBean, int total) {
        this.create_time = "" + System.currentTimeMillis();
        this.cover = uploadPhotoBean.path;
        this.uploadStatus = STATUS_WAIT;
        this.to_id = uploadPhotoBean.to_id;
        this.bundleId = uploadPhotoBean.bundleId;
        this.total = total;
    }

    /**
     * The stored album_id fills to_id here; id is not copied and stays 0.
     */
    public UploadHistoryBean(UploadHistoryDb uploadHistoryDb) {
        this.create_time = uploadHistoryDb.create_time;
        this.cover = uploadHistoryDb.cover;
        this.uploadStatus = uploadHistoryDb.uploadStatus;
        this.to_id = uploadHistoryDb.album_id;
        this.bundleId = uploadHistoryDb.bundleId;
        this.total = uploadHistoryDb.total;
        this.success_num = uploadHistoryDb.success_num;
        this.fail_num = uploadHistoryDb.fail_num;
        this.groupId = uploadHistoryDb.groupId;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", this.id);
        contentValues.put("to_id", this.to_id);
        contentValues.put("cover", this.cover);
        contentValues.put("upload_status", this.uploadStatus);
        contentValues.put("create_time", this.create_time);
        contentValues.put("total", this.total);
        contentValues.put("bundleId", this.bundleId);
        contentValues.put("success_num", this.success_num);
        contentValues.put("fail_num", this.fail_num);
        contentValues.put("group_id", this.groupId);
        return contentValues;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
