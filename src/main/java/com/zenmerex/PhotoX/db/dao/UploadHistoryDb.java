/*
 * Stores one upload batch summary per row, keyed by a private mainid, through the shared
 * DbTableHelper table layer. Rows are built from an UploadHistoryBean and then saved, queried or
 * removed, one at a time or as lists. updateOne finds a row by bundleId and writes new status and
 * counts back into it.
 */
package com.zenmerex.PhotoX.db.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.zenmerex.PhotoX.api.beans.UploadHistoryBean;

import java.util.List;

public class UploadHistoryDb implements DbTable {

    /**
     * Primary key named by primaryField and returned by primaryValue; neither constructor assigns
     * it, so it holds whatever the table layer puts there.
     */
    private String mainid;

    public String create_time;
    public String cover;
    public int uploadStatus;
    public String album_id;
    public String bundleId;
    public int total;
    public int success_num;
    public int fail_num;
    public String groupId;

    public UploadHistoryDb() {
    }

    /**
     * Copies the bean's summary fields one to one, except that the bean's to_id is stored in
     * album_id.
     */
    public UploadHistoryDb(UploadHistoryBean bean) {
        this.create_time = bean.create_time;
        this.cover = bean.cover;
        this.uploadStatus = bean.uploadStatus;
        this.album_id = bean.to_id;
        this.bundleId = bean.bundleId;
        this.total = bean.total;
        this.success_num = bean.success_num;
        this.fail_num = bean.fail_num;
        this.groupId = bean.groupId;
    }

    /**
     * Queries rows whose bundleId matches and updates only the first one; when none match, nothing
     * is written. The status is always replaced, but a count of zero or less keeps the stored
     * count: updateOne(id, 2, 0, 3) sets status 2, keeps success_num and sets fail_num to 3.
     */
    public static void updateOne(final String bundleId, int uploadStatus, int success_num, int fail_num) {
        List<UploadHistoryDb> uploadHistoryDbs = UploadHistoryDb.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "bundleId = "
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        bundleId
                };
            }
        });

        if (uploadHistoryDbs != null && uploadHistoryDbs.size() > 0) {
            UploadHistoryDb db = uploadHistoryDbs.get(0);
            db.uploadStatus = uploadStatus;
            if (success_num > 0) {
                db.success_num = success_num;
            }

            if (fail_num > 0) {
                db.fail_num = fail_num;
            }
            db.save();
        }
    }

    public static void save(List<UploadHistoryDb> beans) {
        DbTableHelper.save(beans);
    }

    public static void removeAll() {
        DbTableHelper.remove(UploadHistoryDb.class);
    }

    public static void remove(List<UploadHistoryDb> beans) {
        DbTableHelper.remove(beans);
    }

    public static List<UploadHistoryDb> query() {
        return DbTableHelper.query(UploadHistoryDb.class);
    }

    public static List<UploadHistoryDb> query(TableCondition condition) {
        return DbTableHelper.query(UploadHistoryDb.class, condition);
    }

    /**
     * Tells the table layer that mainid is the column used to tell rows apart when saving or
     * removing a single record.
     */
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
