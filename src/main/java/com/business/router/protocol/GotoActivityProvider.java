/*
 * Declares the calls that open the app's screens: person and group details, albums, photo picking
 * and taking, face scanning, hot topics, settings, visitors and profile editing. Most take only
 * ids or display values and return nothing; a Context or Activity is passed only where a method
 * declares one. Two methods, getHotTopicIntent and getHomeAcIntent, return an Intent instead of
 * navigating.
 */
package com.business.router.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.business.router.eventdispatch.FaceScanProcressEvent;

public interface GotoActivityProvider {

    /**
     * ids is varargs, so callers may pass zero, one or many ids, or an array.
     */
    void skipOtherDetail(Context context, int fromType, String... ids);

    void skipMatchDetailPage(String id, String pic_url, float score, String path_origin, float[] pos,float[] faceFeature);

    void skipPersonInfoStranger(String id, String pic_url, float score);

    /**
     * Overloaded with the next method, which takes the id alone.
     */
    void skipPersonInfo(String id, String pic_url);

    void skipPersonInfo(String id);

    void toAlbumListActivity();

    void toGroupListActivity();

    void gotoEditUserNameActivity();

    void gotoChangeHeaderPage();

    void skipGroupDetail(String id);

    void gotoSettingAc();

    void gotoNewPersonsAc();

    void gotoVisitorsAc();

    void toSelectPhotoActivity();

    void toTakePhotoAc(Context context, int show_select);

    void toFaceScanAc(FragmentActivity activity, FaceScanProcressEvent event);

    void memoryGoto(String id);

    Intent getHotTopicIntent(Context context);

    void gotoHotTopicAc(Context context);

    void gotoHotTopicThemeAc(String id, String name, String bgurl);


    Intent getHomeAcIntent(Context context, int page);

    void toMatchSelectActivity();

    void gotoPersonalCardAc();

    void gotoPickOnePhotoAc();

    void toChoosePhotosAc(Activity activity, String from, int type, String bundleId);

    void gotoOtherMatchedSignalsAc(Context activity, String userId);

    void toCompleteProfileAc();

    void toStrangerHi(Context context);

    void toUnlimitedPhotosActivity();

    void toBubbleDetailAc(String topicId, String bubbleId);

    void toOtherInfoWithInfo(String uid, String nickname);

    /**
     * The richer overload adds avatar, uuid, transfer, picture path, a ratio and two float arrays
     * for rect and lefteye.
     */
    void toOtherInfoWithInfo(Activity activity, String uid, String nickName, String avatar, String uuid, String transfer, String picturepath, float ratio, float[] rect, float[] lefteye);

    void gotoEditUseSigAc(String page);

    /**
     * photoIds is varargs and may be empty.
     */
    void gotoCommentInfoAc(Context context,boolean isMy,String... photoIds);
}
