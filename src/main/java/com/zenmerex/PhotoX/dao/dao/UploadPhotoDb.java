/*
 * Stores one photo of an upload task per row and maps it to and from UploadPhotoBean. inserts()
 * saves new rows from beans and writes each row's mainid back onto its bean. transformUploadBean()
 * builds a bean that carries that key, and replace() uses the key to find the row and overwrite it
 * from the bean. The constructor, transformUploadBean() and replaceFiled() each list the same
 * field mapping, so a new field must be added to all three.
 */
package com.zenmerex.PhotoX.dao.dao;

import android.text.TextUtils;

import com.business.router.eventdispatch.upload.UploadPhotoBean;
import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>description：上传图片单项
 */
public class UploadPhotoDb implements DbTable {
    public String bundle_id;
    public String photo_path;
    public String pack_id;
    public String to_id;
    public int upload_status;
    public int last_num;
    public int total;
    public int album_type;
    public String uuid;
    public float progress;
    public String fileName;
    public String paramGuid;
    public String paramGroupId;
    private String mainid;

    public UploadPhotoDb() {
    }

    /**
     * Copies every bean field except mainId, so the new row carries no key until it is saved.
     */
    public UploadPhotoDb(UploadPhotoBean bean) {
        this.photo_path = bean.path;
        this.to_id = bean.to_id;
        this.upload_status = bean.uploadStatus;
        this.uuid = bean.uuid;
        bundle_id = bean.bundleId;
        pack_id = bean.packId;
        last_num = bean.last_num;
        this.total = bean.total;
        this.album_type = bean.albumType;
        this.progress = bean.progress;
        this.fileName = bean.filename;

        this.paramGuid = bean.paramGuid;
        this.paramGroupId = bean.paramGroupId;
    }

    /**
     * Unlike the constructor, this carries mainid over into bean.mainId, which replace() needs to
     * find the row again.
     */
    public UploadPhotoBean transformUploadBean() {
        UploadPhotoBean bean = new UploadPhotoBean();
        bean.path = this.photo_path;
        bean.to_id = this.to_id;
        bean.uploadStatus = this.upload_status;
        bean.uuid = this.uuid;
        bean.bundleId = bundle_id;
        bean.packId = pack_id;
        bean.last_num = last_num;
        bean.total = this.total;
        bean.albumType = this.album_type;
        bean.progress = progress;
        bean.mainId = mainid;
        bean.filename = fileName;
        bean.paramGuid = paramGuid;
        bean.paramGroupId = paramGroupId;

        return bean;
    }


    /**
     * A null list does nothing. Each bean is saved as its own row, one at a time. The row's mainid
     * is read only after save() and copied back onto the bean, so the bean carries whatever key
     * the row holds after saving.
     */
    public static void inserts(ArrayList<UploadPhotoBean> lists) {
        if (lists == null) {
            return;
        }
        for (UploadPhotoBean bean : lists) {
            UploadPhotoDb db = new UploadPhotoDb(bean);
            db.save();
            bean.mainId = db.mainid;
        }
    }
    /**
     * Does nothing for a null bean or an empty mainId. It queries by "mainid = " and updates only
     * the first match; if no row matches, it returns without inserting.
     */
    public static void replace(UploadPhotoBean bean){
        if(bean==null||TextUtils.isEmpty(bean.mainId))return;
        List<UploadPhotoDb> query = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"mainid = "};
            }

            @Override
            public String[] values() {
                return new String[]{bean.mainId};
            }
        });
        if(query!=null&&query.size()>0){
            UploadPhotoDb db = query.get(0);
            replaceFiled(db,bean);
        }
    }
    /**
     * Overwrites the row's data fields from the bean but leaves mainid untouched, so save() writes
     * back under the row's existing key.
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


    public static void save(List<UploadPhotoDb> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(UploadPhotoDb.class);
    }


    public static void remove(List<UploadPhotoDb> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<UploadPhotoDb> query() {
        return DbTableHelper.query(UploadPhotoDb.class);
    }

    public static List<UploadPhotoDb> query(TableCondition tableCondition) {
        return DbTableHelper.query(UploadPhotoDb.class, tableCondition);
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
