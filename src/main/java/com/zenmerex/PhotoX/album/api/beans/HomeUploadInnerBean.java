/*
 * Mutable holder for the figures shown while photos upload: user name, gathered count, cover,
 * first image path, progress and total, a progress type, and two flags. It has no logic. The
 * fields are private and are read and written only through their getters and setters. GroupBean
 * keeps one of these per group.
 */
package com.zenmerex.PhotoX.album.api.beans;

import java.io.Serializable;

/**
 * 用于展示上传进度中的数据
 */

public class HomeUploadInnerBean implements Serializable {
    // 名称
    private String userName;
    // 聚合数量
    private int gatherNums;
    // 封面
    private String cover;
    // 大图
    private String firstPath;
    // 进度
    private int progress;
    // 总进度
    private int total;
    // 进度类型
    private int progressType;
    // 是否正在上传
    private boolean isUploading;
    // 是否设置图片
    private boolean isSetImage;
    public int getProgressType() {
        return progressType;
    }

    /**
     * Any int is accepted; no type constants are defined here.
     */
    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given, with no clamp against total and no check for negative values.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }


    public boolean isUploading() {
        return isUploading;
    }

    /**
     * Named setUploading so the boolean isUploading follows the JavaBean is/set pattern.
     */
    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isSetImage() {
        return isSetImage;
    }

    public void setSetImage(boolean setImage) {
        this.isSetImage = setImage;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getGatherNums() {
        return gatherNums;
    }

    public void setGatherNums(int gatherNums) {
        this.gatherNums = gatherNums;
    }
}
