/*
 * Groups photo nodes under one date label and timestamp, carries selection and status flags, and
 * sorts groups newest first.
 */
package com.zenmerex.PhotoX.api.beans;

import android.support.annotation.NonNull;

import com.zenmerex.PhotoX.cluster.db.bean.PhotoNode;

import java.util.List;

public class PhotoNodesBean implements Comparable<PhotoNodesBean> {

    public boolean isSelectAll;
    public int status;
    public List<PhotoNode> beans;
    public String date;
    public long timeStamp;

    public PhotoNodesBean(String date, long timeStamp, List<PhotoNode> beans) {
        this.date = date;
        this.timeStamp = timeStamp;
        this.beans = beans;
    }

    @Override
    public int compareTo(@NonNull PhotoNodesBean o) {
        //从大到小
        if(this.timeStamp < o.timeStamp){
            return 1;
        }else if(this.timeStamp > o.timeStamp){
            return -1;
        }else{
            return 0;
        }
    }
}
