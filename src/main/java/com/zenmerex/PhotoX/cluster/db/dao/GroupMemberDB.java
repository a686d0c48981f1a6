/*
 * Holds one group member per row, with cover, groupid, uid and name columns and no conversion
 * methods. Callers fill the public fields and pass rows to the save, remove and query helpers, all
 * of which go to DbTableHelper keyed on mainid.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

// 分组成员
public class GroupMemberDB implements DbTable{
    /**
     * Key value returned by primaryValue(); no method here assigns it.
     */
    private String mainid;
    public String cover;
    public String groupid;
    public String uid;
    public String name;



    public static void save(List<GroupMemberDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(GroupMemberDB.class);
    }

    public static void remove(List<GroupMemberDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<GroupMemberDB> query() {
        return DbTableHelper.query(GroupMemberDB.class);
    }

    public static List<GroupMemberDB> query(TableCondition condition) {
        return DbTableHelper.query(GroupMemberDB.class, condition);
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
