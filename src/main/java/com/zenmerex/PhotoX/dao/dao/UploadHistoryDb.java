/*
 * Stores one upload batch per row: bundle id, time, cover, status, target ids and the total,
 * success and fail counts. The constructor copies these from an UploadTaskBean. updateOne() finds
 * the row for a bundleId and updates its status and counts in place. Other helpers save, remove
 * and query rows through DbTableHelper, keyed by the private mainid.
 */
package com.zenmerex.PhotoX.dao.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.zenmerex.PhotoX.bean.UploadTaskBean;

import java.util.List;

/**
 * <p>description：上传历史
 */
public class UploadHistoryDb implements DbTable {
    public String bundleId;
    public String create_time;
    public String cover;
    public int uploadStatus;
    public String album_id;
    public String groupId;
    public int total;
    public int success_num;
    public int fail_num;
    private String mainid;

    /**
     * The bean's to_id goes into album_id. mainid is not set, so the new object carries no row
     * key.
     */
    public UploadHistoryDb(UploadTaskBean bean) {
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

    public UploadHistoryDb() {
    }

    /**
     * Queries by "bundleId = " and changes only the first matching row; if nothing matches,
     * nothing happens. The status is always overwritten, but a count is written only when it is
     * above zero, so passing 0 keeps the stored value. For example, successNum 5 and failNum 0 set
     * success_num to 5 and leave fail_num as it was. The row is then saved back under its existing
     * mainid.
     */
    public static void updateOne(final String bundleId, int uploadStatus, int successNum, int failNum) {
        List<UploadHistoryDb> query = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"bundleId = "};
            }

            @Override
            public String[] values() {
                return new String[]{bundleId};
            }
        });
        if (query != null && query.size() > 0) {
            UploadHistoryDb uploadHistoryDb = query.get(0);
            uploadHistoryDb.uploadStatus = uploadStatus;
            if (successNum > 0) {
                uploadHistoryDb.success_num = successNum;
            }

            if (failNum > 0) {
                uploadHistoryDb.fail_num = failNum;
            }
            uploadHistoryDb.save();
        }
    }

    public static void save(List<UploadHistoryDb> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(UploadHistoryDb.class);
    }


    public static void remove(List<UploadHistoryDb> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<UploadHistoryDb> query() {
        return DbTableHelper.query(UploadHistoryDb.class);
    }

    public static List<UploadHistoryDb> query(TableCondition tableCondition) {
        return DbTableHelper.query(UploadHistoryDb.class, tableCondition);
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
