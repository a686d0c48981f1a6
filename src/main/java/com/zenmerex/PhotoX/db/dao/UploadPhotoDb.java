/*
 * Stores one queued photo upload per row and converts between that row and the UploadPhotoBean
 * used by the upload flow. inserts turns beans into rows and writes each row's mainid back onto
 * its bean. replace later uses that mainid to find the row and overwrite every mapped field from
 * the bean before saving. transformUploadBean goes the other way, copying the row, key included,
 * into a fresh bean. All storage goes through DbTableHelper, with mainid as the primary key.
 */
package com.zenmerex.PhotoX.db.dao;

import android.text.TextUtils;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoDb implements DbTable {

    /**
     * Primary key; the constructors leave it unset, and it reaches a bean only through
     * transformUploadBean or the copy-back in inserts.
     */
    private String mainid;
    //文件路径
    public String photo_path;
    //去向
    public String to_id;
    public String uuid;
    public String pack_id;
    public String bundle_id;
    public int upload_status;
    public int last_num;
    public int total;
    public int album_type;
    public float progress;
    public String fileName;
    public String paramGuid;
    public String paramGroupId;

    public UploadPhotoDb() {
    }

    /**
     * Copies every mapped bean field except mainId.
     */
    public UploadPhotoDb(UploadPhotoBean bean) {
        this.photo_path = bean.path;
        this.to_id = bean.to_id;
        this.upload_status = bean.uploadStatus;
        this.uuid = bean.uuid;
        this.bundle_id = bean.bundleId;
        this.pack_id = bean.packId;
        this.last_num = bean.last_num;
        this.total = bean.total;
        this.album_type = bean.albumType;
        this.progress = bean.progress;
        this.fileName = bean.filename;
        this.paramGuid = bean.paramGuid;
        this.paramGroupId = bean.paramGroupId;
    }


    /**
     * Returns a new bean, so edits to it leave this row unchanged until the bean is passed to
     * replace; mainId is filled in so that replace can find the row again.
     */
    public UploadPhotoBean transformUploadBean() {
        UploadPhotoBean bean = new UploadPhotoBean();
        bean.path = photo_path;
        bean.to_id = to_id;
        bean.uploadStatus = upload_status;
        bean.uuid = uuid;
        bean.bundleId = bundle_id;
        bean.packId = pack_id;
        bean.last_num = last_num;
        bean.total = total;
        bean.albumType = album_type;
        bean.progress = progress;
        bean.mainId = mainid;
        bean.filename = fileName;
        bean.paramGuid = paramGuid;
        bean.paramGroupId = paramGroupId;
        return bean;
    }

    /**
     * A null list is ignored. The mainid is read after each save and put on the bean, so the
     * caller's beans hold the key their rows have and can later be passed to replace.
     */
    public static void inserts(ArrayList<UploadPhotoBean> beans) {
        if (beans != null) {
            for (UploadPhotoBean bean : beans) {
                UploadPhotoDb uploadPhotoDb = new UploadPhotoDb(bean);
                uploadPhotoDb.save();
                bean.mainId = uploadPhotoDb.mainid;
            }
        }
    }

    public static void replace(final UploadPhotoBean bean) {
        // A bean without a mainId is skipped, because there would be no key to look up its row by.
        if (bean != null && !TextUtils.isEmpty(bean.mainId)) {
            List<UploadPhotoDb> uploadPhotoDbs = UploadPhotoDb.query(new TableCondition() {
                @Override
                public String[] fields() {
                    return new String[]{
                            "mainid = "
                    };
                }

                @Override
                public String[] values() {
                    return new String[]{
                            bean.mainId
                    };
                }
            });
            // Only the first matching row is updated; if none match, the bean is not saved at all.
            if (uploadPhotoDbs != null && uploadPhotoDbs.size() > 0) {
                UploadPhotoDb db = uploadPhotoDbs.get(0);
                replaceFiled(db, bean);
            }
        }
    }

    /**
     * Overwrites the same fields the bean constructor copies and leaves mainid unchanged before
     * saving.
     */
    private static void replaceFiled(UploadPhotoDb db, UploadPhotoBean bean) {
        db.photo_path = bean.path;
        db.to_id = bean.to_id;
        db.upload_status = bean.uploadStatus;
        db.uuid = bean.uuid;
        db.bundle_id = bean.bundleId;
        db.pack_id = bean.packId;
        db.last_num = bean.last_num;
        db.total = bean.total;
        db.album_type = bean.albumType;
        db.progress = bean.progress;
        db.fileName = bean.filename;
        db.paramGuid = bean.paramGuid;
        db.paramGroupId = bean.paramGroupId;
        db.save();
    }

    public static void save(List<UploadPhotoDb> beans) {
        DbTableHelper.save(beans);
    }

    public static void removeAll() {
        DbTableHelper.remove(UploadPhotoDb.class);
    }

    public static void remove(List<UploadPhotoDb> beans) {
        DbTableHelper.remove(beans);
    }

    public static List<UploadPhotoDb> query() {
        return DbTableHelper.query(UploadPhotoDb.class);
    }

    public static List<UploadPhotoDb> query(TableCondition condition) {
        return DbTableHelper.query(UploadPhotoDb.class, condition);
    }


    @Override
    public String primaryField() {
        return "mainid";
    }


    @Override
    public String primaryValue() {
        return mainid;
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }

}
