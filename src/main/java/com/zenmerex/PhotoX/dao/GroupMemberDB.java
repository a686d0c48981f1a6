/*
 * Stores one group member (uid, name, group id and cover) as a row in the local table store.
 * Static helpers save, remove or query lists of rows, or every row of the class, through
 * DbTableHelper. Instance save() and remove() act on a single row. Rows are keyed by the private
 * mainid field, which primaryField() names as the string "mainid".
 */
package com.zenmerex.PhotoX.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

/**
 * <p>description：群成员
 */
public class GroupMemberDB implements DbTable {
    public String uid;
    public String name;
    public String groupid;
    public String cover;
    /**
     * Never assigned here. It is the row key that primaryValue() passes to DbTableHelper.
     */
    private String mainid;

    public static void save(List<GroupMemberDB> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(GroupMemberDB.class);
    }


    public static void remove(List<GroupMemberDB> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<GroupMemberDB> query() {
        return DbTableHelper.query(GroupMemberDB.class);
    }

    public static List<GroupMemberDB> query(TableCondition tableCondition) {
        return DbTableHelper.query(GroupMemberDB.class, tableCondition);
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
