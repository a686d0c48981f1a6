/*
 * Records whether a user has liked one picture in one message, as rows in the local table store.
 * checkLike() reads that flag for a messageId and path pair. The other static methods and the
 * instance methods save, remove or query rows through DbTableHelper, keyed by the private mainid.
 */
package com.zenmerex.PhotoX.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class PicStatusDb implements DbTable {
    //对应的消息id
    public String messageId;
    //对应的消息对应的图片的地址
    public String path;
    //点赞状态 {0:未赞过 1:赞过}
    public int isLike;
    private String mainid;

    public PicStatusDb() {
    }

    /**
     * Leaves mainid null, so this record carries no row key of its own.
     */
    public PicStatusDb(String messageId, String path, int isLike) {
        this.messageId = messageId;
        this.path = path;
        this.isLike = isLike;
    }

    /**
     * Looks up rows matching both messageId and path and reads only the first match. It returns
     * true only when that row's isLike is 1. If there is no row, a null result or any other flag
     * value, it returns false.
     */
    public static boolean checkLike(String messageId, String path) {
        List<PicStatusDb> statusDbList = DbTableHelper.query(PicStatusDb.class, new String[]{"messageId=", "path="}, new String[]{messageId, path});
        if (statusDbList != null && statusDbList.size() > 0) {
            return statusDbList.get(0).isLike == 1;
        }
        return false;
    }

    public static void save(List<PicStatusDb> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(PicStatusDb.class);
    }


    public static void remove(List<PicStatusDb> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<PicStatusDb> query() {
        return DbTableHelper.query(PicStatusDb.class);
    }

    /**
     * Marked deprecated but still passes the condition to DbTableHelper.
     */
    @Deprecated
    public static List<PicStatusDb> query(TableCondition tableCondition) {
        return DbTableHelper.query(PicStatusDb.class, tableCondition);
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
