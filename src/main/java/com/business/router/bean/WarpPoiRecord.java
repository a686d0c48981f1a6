package com.business.router.bean;

import java.io.Serializable;

/**
 * Serializable record of one photo path with its coordinates, capture time, place fields and an
 * integer weight.
 */
public class WarpPoiRecord implements Serializable {
    public String path;//照片路径

    public String lat;
    public String lng;

    public long takeTime;

    public String city;
    public String poi;
    public String geoCode;
    public String country;

    public int weight;

}
