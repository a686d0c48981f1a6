/*
 * Tracks the download state of one image: its URLs, size, hash, type, local path and an ignore
 * flag, stored as a row in the local table store. isNeedDownload() combines the status and the
 * ignore flag to decide whether a download is still due. equals() and hashCode() identify an image
 * by originUrl, ignoring case, so sets and maps treat entries with matching URLs as the same
 * image. The static and instance helpers save, remove and query rows through DbTableHelper, keyed
 * by the private mainid.
 */
package com.zenmerex.PhotoX.dao.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;
import com.component.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * <p>description：图片下载状态
 */
public class ImgStatusDb implements DbTable, Serializable {

    /**
     * A fixed id, so serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 6614770983104805139L;
    public String imgId;
    public String thumbUrl;
    public String middleUrl;
    public String originUrl;
    public String imgLength;
    public String imgHash;
    public String imgType;
    public String ext;

    /**
     * The four download states that downloadStatus may take. Only DOWNLOAD_SUC affects
     * isNeedDownload().
     */
    public static final int WAIT_DOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_FAILED = 2;
    public static final int DOWNLOAD_SUC = 3;

    /**
     * New instances start as WAIT_DOWNLOAD.
     */
    public int downloadStatus = WAIT_DOWNLOAD;
    public String localPath;
    private String mainid;
    // 0-不忽略 1-忽略
    public int isIgnore;

    /**
     * Copies every data field except mainid, so the copy does not carry this row's key.
     */
    public ImgStatusDb copyNewBean() {
        ImgStatusDb statusDb = new ImgStatusDb();
        statusDb.imgId = imgId;
        statusDb.thumbUrl = thumbUrl;
        statusDb.middleUrl = middleUrl;
        statusDb.originUrl = originUrl;
        statusDb.imgLength = imgLength;
        statusDb.imgHash = imgHash;
        statusDb.imgType = imgType;
        statusDb.ext = ext;
        statusDb.downloadStatus = downloadStatus;
        statusDb.localPath = localPath;
        statusDb.isIgnore = isIgnore;
        return statusDb;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * True unless the download has succeeded or the image is ignored. DOWNLOAD_FAILED with
     * isIgnore 0 gives true. DOWNLOAD_SUC gives false, and isIgnore 1 gives false whatever the
     * status is.
     */
    public boolean isNeedDownload() {
        return downloadStatus != DOWNLOAD_SUC && isIgnore == 0;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getImgLength() {
        return imgLength;
    }

    public void setImgLength(String imgLength) {
        this.imgLength = imgLength;
    }

    public String getImgHash() {
        return imgHash;
    }

    public void setImgHash(String imgHash) {
        this.imgHash = imgHash;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }


    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    /**
     * Uses the same formula as String.hashCode, but on case-folded characters, so URLs that
     * equalsIgnoreCase treats as equal get the same hash. For example, "Ab" and "aB" both fold to
     * 'a','b' and hash to 31*97+98 = 3105. With a null originUrl it falls back to the identity
     * hash.
     */
    @Override
    public int hashCode() {
        if (originUrl != null) {
            int h = 0;
            for (int i = 0; i < originUrl.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(originUrl.charAt(i)));
            }
            return h;
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImgStatusDb){
            return originUrl != null && originUrl.equalsIgnoreCase(((ImgStatusDb) o).getOriginUrl());
        }
        return super.equals(o);
    }

    public static void save(List<ImgStatusDb> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(ImgStatusDb.class);
    }


    public static void remove(List<ImgStatusDb> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<ImgStatusDb> query() {
        return DbTableHelper.query(ImgStatusDb.class);
    }

    public static List<ImgStatusDb> query(TableCondition tableCondition) {
        return DbTableHelper.query(ImgStatusDb.class, tableCondition);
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
