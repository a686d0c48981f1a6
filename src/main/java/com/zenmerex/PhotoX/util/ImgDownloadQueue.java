/*
 * Bridges photo nodes and the image download service and keeps an in-memory status list for an
 * ongoing download. startDownload maps each PhotoNode to an ImgStatusDb record and hands the list
 * to DownLoadImgsService. A caller fills the static cache with setCache, updateStatus copies
 * status changes into it by origin URL, and clearCache drops it. hasPendingDownloads and
 * queryAllImgStatus read the persisted records instead of the cache.
 */
package com.zenmerex.PhotoX.util;

import android.content.Context;
import android.text.TextUtils;

import com.business.router.bean.PhotoNode;
import com.component.localwork.TableCondition;
import com.growingio.android.sdk.utils.CollectionsUtil;
import com.zenmerex.PhotoX.dao.dao.ImgStatusDb;
import com.zenmerex.PhotoX.service.DownLoadImgsService;

import java.util.ArrayList;
import java.util.List;

public class ImgDownloadQueue {

    /**
     * Null until setCache runs and again after clearCache; updateStatus treats null and empty
     * alike and does nothing.
     */
    private static ArrayList<ImgStatusDb> pendingList;

    public static void startDownload(Context context, List<PhotoNode> imgList, boolean isHd) {
        DownLoadImgsService.startDownload(context, toImgStatusList(imgList), isHd);
    }

    /**
     * A null or empty input yields an empty list; the hash is the decimal text of the origin URL's
     * String hashCode, so a node with a null origin throws here.
     */
    private static ArrayList<ImgStatusDb> toImgStatusList(List<PhotoNode> imgList) {
        ArrayList<ImgStatusDb> list = new ArrayList<>();
        if (!CollectionsUtil.isEmpty(imgList)) {
            for (PhotoNode imgNode : imgList) {
                ImgStatusDb imgStatusDb = new ImgStatusDb();
                imgStatusDb.setImgHash(imgNode.origin.hashCode()+"");
                imgStatusDb.setImgId(imgNode.guid);
                imgStatusDb.setImgLength(imgNode.infoLength + "");
                imgStatusDb.setMiddleUrl(imgNode.middle);
                imgStatusDb.setOriginUrl(imgNode.origin);
                imgStatusDb.setThumbUrl(imgNode.small);
                list.add(imgStatusDb);
            }
        }
        return list;
    }

    public static boolean hasPendingDownloads(){
        // fields and values pair up by index, selecting records with downloadStatus below 3 and
        // isIgnore equal to 0.
        List<ImgStatusDb> list = ImgStatusDb.query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{"downloadStatus < ", "isIgnore = "};
            }

            @Override
            public String[] values() {
                return new String[]{"3", "0"};
            }
        });
        return !CollectionsUtil.isEmpty(list);
    }

    public static List<ImgStatusDb> queryAllImgStatus(){
        return ImgStatusDb.query();
    }

    /**
     * Replaces any earlier cache with a new list built from copyNewBean of each entry; a null list
     * throws.
     */
    public static void setCache(ArrayList<ImgStatusDb> list){
        pendingList = new ArrayList<>();
        for (ImgStatusDb imgStatusDb : list){
            pendingList.add(imgStatusDb.copyNewBean());
        }
    }
    public static void clearCache(){
        // setCache must have run first, because clear is called on pendingList and a null list
        // throws.
        pendingList.clear();
        pendingList = null;
    }

    public static List<ImgStatusDb> getCache(){
        return pendingList;
    }

    public static void updateStatus(ImgStatusDb statusDb){
        if (statusDb == null || CollectionsUtil.isEmpty(pendingList)){
            return;
        }

        // Every cached entry whose origin URL equals the update's gets the new status, so
        // duplicate URLs are all updated.
        for (ImgStatusDb db : pendingList){
            if (TextUtils.equals(db.getOriginUrl(), statusDb.originUrl)){
                db.setDownloadStatus(statusDb.downloadStatus);
            }
        }
    }
}
