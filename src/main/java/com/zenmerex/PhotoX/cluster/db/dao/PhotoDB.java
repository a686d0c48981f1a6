/*
 * Stores each PhotoNode as a row and rebuilds it. Times and lengths become decimal text, the flags
 * is_net, is_text and has_scan_text become int 1 or 0, and the other values are copied as they
 * are. Three finders look rows up by local_path, middle or sha1 and keep the first match, and
 * every write and read goes through DbTableHelper keyed on mainid. The constructor,
 * update(PhotoNode) and parse() must list the same columns for a node to round-trip.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import android.text.TextUtils;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;

import java.util.List;

public class PhotoDB implements DbTable {
    
    /**
     * Key value returned by primaryValue(); no method here assigns it.
     */
    private String mainid;

    public String local_path;
    public String last_modify_time;
    public String uuid;
    public String sha1;
    /**
     * The flag columns are ints, not text, so parse() compares them with 1 instead of parsing
     * them.
     */
    public int is_net;
    public String origin;
    public String middle;
    public String small;
    public String guid;
    public String info_time;
    public String info_length;
    public String info_city;
    public String add_time;

    public String latitude;
    public String longitude;
    public String local_city;
    public String groupId;
    public int is_text;
    public int has_scan_text;

    public PhotoDB() {

    }

    /**
     * Uses the same mapping as update(PhotoNode); a column added here must be added there and in
     * parse().
     */
    public PhotoDB(PhotoNode node) {
        this.local_path = node.localPath;
        this.last_modify_time = String.valueOf(node.lastModifyTime);
        this.uuid = node.uuid;
        this.sha1 = node.sha1;
        this.is_net = node.isNet ? 1 : 0;
        this.origin = node.origin;
        this.middle = node.middle;
        this.small = node.small;
        this.guid = node.guid;
        this.info_time = String.valueOf(node.infoTime);
        this.info_length = String.valueOf(node.infoLength);
        this.info_city = node.infoCity;
        this.add_time = String.valueOf(node.addTime);
        this.latitude = node.latitude;
        this.longitude = node.longitude;
        this.local_city = node.localCity;
        this.groupId = node.groupId;
        this.is_text = node.isText ? 1 : 0;
        this.has_scan_text = node.hasScanText ? 1 : 0;
    }

    /**
     * Overwrites every column in place and leaves mainid as it was, so the object keeps naming the
     * same row.
     */
    public void update(PhotoNode node) {
        this.local_path = node.localPath;
        this.last_modify_time = String.valueOf(node.lastModifyTime);
        this.uuid = node.uuid;
        this.sha1 = node.sha1;
        this.is_net = node.isNet ? 1 : 0;
        this.origin = node.origin;
        this.middle = node.middle;
        this.small = node.small;
        this.guid = node.guid;
        this.info_time = String.valueOf(node.infoTime);
        this.info_length = String.valueOf(node.infoLength);
        this.info_city = node.infoCity;
        this.add_time = String.valueOf(node.addTime);
        this.latitude = node.latitude;
        this.longitude = node.longitude;
        this.local_city = node.localCity;
        this.groupId = node.groupId;
        this.is_text = node.isText ? 1 : 0;
        this.has_scan_text = node.hasScanText ? 1 : 0;
    }

    /**
     * last_modify_time has no empty check, so it must hold integer text. info_time, info_length
     * and add_time fall back to 0 when null or empty; e.g. add_time "" reads as 0 and "1200" reads
     * as 1200.
     */
    public PhotoNode parse() {
        PhotoNode node = new PhotoNode();
        node.localPath = local_path;
        node.lastModifyTime = Long.valueOf(last_modify_time);
        node.uuid = uuid;
        node.sha1 = sha1;
        // Any stored value other than 1 reads as false.
        node.isNet = is_net == 1;
        node.origin = origin;
        node.middle = middle;
        node.small = small;
        node.guid = guid;
        node.infoTime = TextUtils.isEmpty(info_time) ? 0 : Long.valueOf(info_time);
        node.infoLength = TextUtils.isEmpty(info_length) ? 0 : Integer.valueOf(info_length);
        node.infoCity = info_city;
        node.addTime = TextUtils.isEmpty(add_time) ? 0 : Long.valueOf(add_time);
        node.latitude = latitude;
        node.longitude = longitude;
        node.localCity = local_city;
        node.groupId = groupId;
        node.isText = is_text == 1;
        node.hasScanText = has_scan_text == 1;
        return node;
    }

    /**
     * Returns the first row whose local_path equals the argument, or null when none matches. The
     * field string carries the column and "=", and values() supplies its operand.
     */
    public static PhotoDB queryByLocalPath(final String localPath) {
        List<PhotoDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "local_path="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        localPath
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Same lookup shape, keyed on the middle column.
     */
    public static PhotoDB queryByMiddlePath(final String middlePath) {
        List<PhotoDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "middle="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        middlePath
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Same lookup shape, keyed on sha1; if several rows share a hash, only the first returned by
     * the query is kept.
     */
    public static PhotoDB queryBySha1(final String sha1) {
        List<PhotoDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "sha1="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        sha1
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }

    public static void save(List<PhotoDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(PhotoDB.class);
    }

    public static void remove(List<PhotoDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<PhotoDB> query() {
        return DbTableHelper.query(PhotoDB.class);
    }

    public static List<PhotoDB> query(TableCondition condition) {
        return DbTableHelper.query(PhotoDB.class, condition);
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
