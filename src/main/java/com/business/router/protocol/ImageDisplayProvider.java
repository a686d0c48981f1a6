/*
 * Declares the image actions a photo screen can trigger: share, head, match, self view, cover
 * change, add to pool, comment, quick guide, poster saving and signals. Many actions are
 * overloaded to take a uuid array, a single uuid or a list of PhotoItem. Several have an Animate
 * twin that also takes the shared element View or Views.
 */
package com.business.router.protocol;

import android.content.Intent;
import android.view.View;

import com.business.router.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public interface ImageDisplayProvider {
    /**
     * 分享
     * */
    void imgShare(String[] uuids, int s);
    void imgHead();
    void imgHead(View v);
    /**
     * Same action as the uuid-array form, taking PhotoItem objects instead.
     */
    void imgShare(ArrayList<PhotoItem> arr, int s);
    void imgShare(String uuid);
    void imgShareMore(String uuid, int giftId);
    void imgMatch(PhotoItem obj,View view);
    void imgSelfView(ArrayList<PhotoItem> arr, View head, boolean isGroup);
    /**
     * Adds a share View to the previous overload.
     */
    void imgSelfView(ArrayList<PhotoItem> arr, View head, boolean isGroup, View share);
    void imgChangeCover(ArrayList<PhotoItem> arr, int index, int clustId, List<View> view);
    void imgAddToPool(ArrayList<PhotoItem> arr, int index, List<View> view);
    /**
     * Single-uuid form of imgAddToPool, with one View in place of a list.
     */
    void imgAddToPool(String uuid, View view);
    void imgNothing(PhotoItem obj);
    void imgNothing(String uuid);
    void imgNothing(String uuid,View view);
    void imgComment(String uuid, String pic_url, String photo_id, String[] targets, String[] targetPics, int watch_type, View view);
    /**
     * Same as the previous imgComment but with a list of Views instead of one.
     */
    void imgComment(String uuid, String pic_url, String photo_id, String[] targets, String[] targetPics, int watch_type, List<View> view);
    void imgQuickGuide(PhotoItem obj);
    void imgSavePoster(String uuid, View view);

    /**
     * Returns an Intent instead of acting, leaving the caller to start it.
     */
    Intent getIntentShare(String pic_url, int type);

    void imgShareAnimate(String[] uuids, int s, List<View> sharedElements);
    void imgShareAnimate(ArrayList<PhotoItem> arr, int s, List<View> sharedElements);
    void imgShareWithCluster(ArrayList<PhotoItem> arr, int s,String cluterId);
    void imgShareWithClusterAnimate(ArrayList<PhotoItem> arr, int s, String cluterId,List<View> sharedElements);
    void imgShareAnimate(String uuid, View view);
    void imgShareMoreAnimate(String uuid, int giftId, List<View> sharedElements);
    void imgNothingAnimate(PhotoItem obj, View face);
    /**
     * Animated counterpart of getIntentShare, also returning an Intent.
     */
    Intent getIntentShareAnimate(String pic_url, int type, List<View> sharedElements);

    void imgSureSignal(String uuid,int photo_id,View view);
}
