/*
 * Holds one group per row, copied from a GroupBean and rebuilt by pares(). Counts and times are
 * kept as decimal text and the member array as Gson JSON. Persistence goes through DbTableHelper,
 * keyed on mainid.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import android.text.TextUtils;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.google.gson.Gson;
import com.zenmerex.PhotoX.album.api.beans.GroupBean;

import java.util.List;

// 分组表
public class GroupDB implements DbTable{
    public String home_upload_inner_bean;
    public String cover;
    private String mainid;
    public String image_count;
    public String update_time;
    public String group_id;
    public String name;
    public String member;

    public GroupDB() {
    }

    /**
     * Uses the same mapping as update(GroupBean); member becomes a JSON array string.
     */
    public GroupDB(GroupBean groupBean) {
        Gson gson = new Gson();
        this.group_id = groupBean.groupid;
        this.image_count = String.valueOf(groupBean.image_count);
        this.update_time = String.valueOf(groupBean.update_time);
        this.cover = groupBean.cover;
        this.name = groupBean.name;
        this.member = gson.toJson(groupBean.member);
    }

    public void update(GroupBean groupBean) {
        Gson gson = new Gson();
        this.group_id = groupBean.groupid;
        this.image_count = String.valueOf(groupBean.image_count);
        this.update_time = String.valueOf(groupBean.update_time);
        this.cover = groupBean.cover;
        this.name = groupBean.name;
        this.member = gson.toJson(groupBean.member);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either one reads as 0 for image_count and
     * update_time. Other non-numeric text still throws NumberFormatException. For example,
     * image_count "12" gives 12.
     */
    public GroupBean pares() {
        GroupBean groupBean = new GroupBean();
        Gson gson = new Gson();
        groupBean.groupid = group_id;
        groupBean.image_count = TextUtils.isEmpty(image_count) ? 0 : Integer.valueOf(image_count);
        groupBean.update_time = TextUtils.isEmpty(update_time) ? 0 : Long.valueOf(update_time);
        groupBean.cover = cover;
        groupBean.name = name;
        // Gson reads the JSON text back as a GroupBean.Member array.
        groupBean.member = gson.fromJson(member, GroupBean.Member[].class);
        return groupBean;
    }


    public static void save(List<GroupDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(GroupDB.class);
    }

    public static void remove(List<GroupDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<GroupDB> query() {
        return DbTableHelper.query(GroupDB.class);
    }

    public static List<GroupDB> query(TableCondition condition) {
        return DbTableHelper.query(GroupDB.class, condition);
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
