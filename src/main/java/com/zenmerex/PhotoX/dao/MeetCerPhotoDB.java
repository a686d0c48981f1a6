/*
 * Stores cached photo entries (path, takeTime, uploadState) as rows in the local table store.
 * Static helpers save, remove or query lists of rows, or the whole class, through DbTableHelper,
 * and instance methods act on one row. Each row is keyed by the private mainid, named "mainid" in
 * primaryField().
 */
package com.zenmerex.PhotoX.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

/**
 * <p>description：拍摄活动使用证件照缓存
 */
public class MeetCerPhotoDB implements DbTable {

    private String mainid;

    public String path;
    public long takeTime;
    /**
     * A plain int that this class only stores; nothing here gives its values a meaning.
     */
    public int uploadState;

    public static void save(List<MeetCerPhotoDB> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(MeetCerPhotoDB.class);
    }


    public static void remove(List<MeetCerPhotoDB> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<MeetCerPhotoDB> query() {
        return DbTableHelper.query(MeetCerPhotoDB.class);
    }

    public static List<MeetCerPhotoDB> query(TableCondition tableCondition) {
        return DbTableHelper.query(MeetCerPhotoDB.class, tableCondition);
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
