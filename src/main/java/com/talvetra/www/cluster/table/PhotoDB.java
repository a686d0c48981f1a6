/*
 * Maps a photo record between the in-memory PhotoNode and a row of the local table that
 * DbTableHelper manages. The constructor and update copy a node into the public column fields,
 * turning numbers into decimal text and booleans into 1 or 0. parse builds a fresh node back from
 * those columns. Each queryBy method builds a one-column TableCondition and returns the first
 * matching row or null. save, remove and query pass the row, the list or the class straight to
 * DbTableHelper, with the private mainid column named as the primary field.
 */
package com.talvetra.www.cluster.table;

import android.text.TextUtils;

import com.business.router.bean.PhotoNode;
import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class PhotoDB implements DbTable{
    public String uuid;
    public String local_path;
    /**
     * Time held as decimal text, e.g. a lastModifyTime of 1500 is stored as "1500" and turned back
     * into a number by parse.
     */
    public String last_modify_time;
    public String sha1;
    /**
     * Flag held as an int: 1 when the node's isNet is true, 0 otherwise. parse reads only 1 as
     * true, so any other stored value comes back false.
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

    /**
     * Same 1/0 encoding as is_net, for isText and hasScanText.
     */
    public int is_text;
    public int has_scan_text;
    public long db_creat_time;

    public PhotoDB() {
    }

    /**
     * Copies every node field into its column. The private mainid is not set here.
     */
    public PhotoDB(PhotoNode photoNode) {
        this.local_path = photoNode.localPath;
        this.last_modify_time = String.valueOf(photoNode.lastModifyTime);
        this.uuid = photoNode.uuid;
        this.sha1 = photoNode.sha1;
        this.is_net = photoNode.isNet ? 1 : 0;

        this.origin = photoNode.origin;
        this.middle = photoNode.middle;
        this.small = photoNode.small;

        this.guid = photoNode.guid;
        this.info_time = String.valueOf(photoNode.infoTime);
        this.info_length = String.valueOf(photoNode.infoLength);
        this.info_city = photoNode.infoCity;

        this.add_time = String.valueOf(photoNode.addTime);
        this.latitude = photoNode.latitude;
        this.longitude = photoNode.longitude;
        this.local_city = photoNode.localCity;
        this.groupId = photoNode.groupId;
        this.is_text = photoNode.isText ? 1 : 0;
        this.has_scan_text = photoNode.hasScanText ? 1 : 0;
        this.db_creat_time = photoNode.dbCreatTime;
    }

    /**
     * Overwrites the same columns as the constructor from a new node but leaves mainid as it was,
     * so a row already read from the table keeps its primary value.
     */
    public void update(PhotoNode photoNode) {
        this.local_path = photoNode.localPath;
        this.last_modify_time = String.valueOf(photoNode.lastModifyTime);
        this.uuid = photoNode.uuid;
        this.sha1 = photoNode.sha1;
        this.is_net = photoNode.isNet ? 1 : 0;

        this.origin = photoNode.origin;
        this.middle = photoNode.middle;
        this.small = photoNode.small;

        this.guid = photoNode.guid;
        this.info_time = String.valueOf(photoNode.infoTime);
        this.info_length = String.valueOf(photoNode.infoLength);
        this.info_city = photoNode.infoCity;

        this.add_time = String.valueOf(photoNode.addTime);
        this.latitude = photoNode.latitude;
        this.longitude = photoNode.longitude;
        this.local_city = photoNode.localCity;
        this.groupId = photoNode.groupId;
        this.is_text = photoNode.isText ? 1 : 0;
        this.has_scan_text = photoNode.hasScanText ? 1 : 0;
        this.db_creat_time = photoNode.dbCreatTime;
    }

    public PhotoNode parse() {
        PhotoNode photoNode = new PhotoNode();
        photoNode.localPath = local_path;
        // Unlike info_time, info_length and add_time below, this column has no empty check, so it
        // must hold a number or Long.valueOf throws NumberFormatException.
        photoNode.lastModifyTime = Long.valueOf(last_modify_time);
        photoNode.uuid = uuid;
        photoNode.sha1 = sha1;
        photoNode.isNet = is_net == 1;

        photoNode.origin = origin;
        photoNode.middle = middle;
        photoNode.small = small;

        photoNode.guid = guid;
        // Empty or null text falls back to 0 instead of throwing, e.g. an info_time of "" yields
        // infoTime 0.
        photoNode.infoTime = TextUtils.isEmpty(info_time) ? 0 : Long.valueOf(info_time);
        photoNode.infoLength = TextUtils.isEmpty(info_length) ? 0 : Integer.valueOf(info_length);
        photoNode.infoCity = info_city;

        photoNode.addTime = TextUtils.isEmpty(add_time) ? 0 : Long.valueOf(add_time);
        photoNode.latitude = latitude;
        photoNode.longitude = longitude;
        photoNode.localCity = local_city;
        photoNode.groupId = groupId;
        photoNode.isText = is_text == 1;
        photoNode.hasScanText = has_scan_text == 1;
        photoNode.dbCreatTime = db_creat_time;

        return photoNode;
    }

    /**
     * Returns the first row whose local_path equals path, or null when none match. The field
     * string carries its own '=' operator and pairs by index with values().
     */
    public static PhotoDB queryByLocalPath(final String path) {
        List<PhotoDB> photoDBs = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"local_path="};
            }

            @Override
            public String[] values() {
                return new String[]{path};
            }
        });
        if (photoDBs.size() > 0) {
            return photoDBs.get(0);
        } else {
            return null;
        }

    }

    /**
     * Matches on the middle column, not on local_path, with the same first-match-or-null rule.
     */
    public static PhotoDB queryByLargePath(final String path) {
        List<PhotoDB> photoDBs = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"middle="};
            }

            @Override
            public String[] values() {
                return new String[]{path};
            }
        });
        if (photoDBs.size() > 0) {
            return photoDBs.get(0);
        } else {
            return null;
        }

    }

    /**
     * Same first-match-or-null lookup on sha1. The anonymous condition captures the parameter, so
     * it must be final.
     */
    public static PhotoDB queryBySha1(final String sha1) {
        List<PhotoDB> photoDBs = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"sha1="};
            }

            @Override
            public String[] values() {
                return new String[]{sha1};
            }
        });
        if (photoDBs.size() > 0) {
            return photoDBs.get(0);
        } else {
            return null;
        }

    }

    /**
     * Backing value for the primary key column named by primaryField. The constructor, update and
     * parse all leave it untouched.
     */
    private String mainid;

    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    /**
     * Batch and single-row saving and removal all delegate to DbTableHelper. removeAll passes the
     * class rather than rows.
     */
    public static void save(List<PhotoDB> photoDBS) {
        DbTableHelper.save(photoDBS);
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public static void removeAll() {
        DbTableHelper.remove(PhotoDB.class);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }

    public static void remove(List<PhotoDB> photoDBS) {
        DbTableHelper.remove(photoDBS);
    }

    /**
     * With no condition, this returns the helper's rows for this class. The overload below backs
     * every queryBy method.
     */
    public static List<PhotoDB> query() {
        return DbTableHelper.query(PhotoDB.class);
    }

    public static List<PhotoDB> query(TableCondition condition) {
        return DbTableHelper.query(PhotoDB.class, condition);
    }
}
