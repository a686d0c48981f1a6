/*
 * Converts a GroupInfo into a row of string fields for the local table store and back again. The
 * GroupInfo constructor and update() turn counts and times into strings and write the member array
 * as JSON with Gson. pares() reverses this to rebuild a GroupInfo. The static and instance save,
 * remove and query methods pass rows, or the whole class, to DbTableHelper, which keys rows by the
 * column that primaryField() names.
 */
package com.zenmerex.PhotoX.dao;

import android.text.TextUtils;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.google.gson.Gson;
import com.zenmerex.PhotoX.bean.GroupInfo;

import java.util.List;

public class GroupDB implements DbTable {
    public String group_id;
    public String image_count;
    public String update_time;
    public String cover;
    public String name;
    public String member;
    /**
     * No code in this class assigns it. primaryValue() hands it to DbTableHelper as the row key,
     * and primaryField() names it by the string "mainid", so renaming the field means changing
     * that string too.
     */
    private String mainid;
    public String home_upload_inner_bean;

    public GroupDB() {
    }

    public GroupDB(GroupInfo info) {
        Gson g = new Gson();
        group_id = info.groupid;
        image_count = String.valueOf(info.image_count);
        update_time = String.valueOf(info.update_time);
        cover = info.cover;
        name = info.name;
        member = g.toJson(info.member);
    }

    /**
     * Does the same mapping as the GroupInfo constructor, so a field added to one must be added to
     * the other. mainid and home_upload_inner_bean are not touched and keep their current values.
     */
    public void update(GroupInfo info) {
        Gson g = new Gson();
        group_id = info.groupid;
        image_count = String.valueOf(info.image_count);
        update_time = String.valueOf(info.update_time);
        cover = info.cover;
        name = info.name;
        member = g.toJson(info.member);
    }

    public GroupInfo pares() {
        GroupInfo info = new GroupInfo();
        Gson g = new Gson();
        info.groupid = group_id;
        // A null or empty string reads back as 0. Any other text must be a number, or
        // Integer.valueOf throws NumberFormatException. For example, "12" becomes 12.
        info.image_count = TextUtils.isEmpty(image_count) ? 0 : Integer.valueOf(image_count);
        info.update_time = TextUtils.isEmpty(update_time) ? 0 : Long.valueOf(update_time);
        info.cover = cover;
        info.name = name;
        // Gson reads the JSON written by the constructor or update() back into an array. A member
        // array that was null was written as "null" and comes back as null.
        info.member = g.fromJson(member, GroupInfo.GroupMember[].class);
        return info;
    }


    public static void save(List<GroupDB> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(GroupDB.class);
    }


    public static void remove(List<GroupDB> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<GroupDB> query() {
        return DbTableHelper.query(GroupDB.class);
    }

    public static List<GroupDB> query(TableCondition tableCondition) {
        return DbTableHelper.query(GroupDB.class, tableCondition);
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
