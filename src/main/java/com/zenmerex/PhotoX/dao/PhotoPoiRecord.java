/*
 * Stores one photo's path, time, place fields, coordinates and weight as a row in the local table
 * store. Rows are found by path or by a TableCondition, and saved or removed through
 * DbTableHelper. They are keyed by the private mainid, which primaryField() names as "mainid".
 * fetchGeoGroupCode() reduces geoCode to a fixed-length prefix.
 */
package com.zenmerex.PhotoX.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class PhotoPoiRecord implements DbTable {

    public long takeTime;

    private String mainid;

    public String path;
    public String geoCode;
    public String country;
    public String city;
    public String poi;

    /**
     * Returns the first seven characters of geoCode, so records whose codes share that prefix give
     * the same value; "abcdefghij" becomes "abcdefg". A geoCode that is null or shorter than seven
     * characters throws.
     */
    public String fetchGeoGroupCode() {
        return geoCode.substring(0,7);
    }

    public String lat;
    public String lng;
    public int weight;

    public static void save(List<PhotoPoiRecord> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(PhotoPoiRecord.class);
    }


    public static void remove(List<PhotoPoiRecord> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<PhotoPoiRecord> query() {
        return DbTableHelper.query(PhotoPoiRecord.class);
    }

    public static List<PhotoPoiRecord> query(TableCondition tableCondition) {
        return DbTableHelper.query(PhotoPoiRecord.class, tableCondition);
    }

    public static List<PhotoPoiRecord> query(String path) {
        // The field string carries its own operator ("path="), so this query matches the path
        // exactly. It returns every matching row, not only one.
        return DbTableHelper.query(PhotoPoiRecord.class, new String[]{"path="}, new String[]{path});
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

    @Override
    public String toString() {
        // Puts each field on its own line. takeTime and mainid are left out, and weight is quoted
        // even though it is an int.
        return "PhotoPoiRecord{" +
                " \n path='" + path + '\'' +
                ", \ngeoCode='" + geoCode + '\'' +
                ", \ncountry='" + country + '\'' +
                ", \ncity='" + city + '\'' +
                ", \npoi='" + poi + '\'' +
                ", \nlat='" + lat + '\'' +
                ", \nlng='" + lng + '\'' +
                ", \nweight='" + weight + '\'' +
                '}';
    }
}
