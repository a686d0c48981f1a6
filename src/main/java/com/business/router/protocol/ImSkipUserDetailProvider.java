/*
 * Declares navigation to user, match, stranger and group detail pages, with signatures matching
 * the same-named methods of GotoActivityProvider.
 */
package com.business.router.protocol;

import android.content.Context;

public interface ImSkipUserDetailProvider {
    /**
     * Interface fields are implicitly public static final, so these two codes are compile-time
     * constants.
     */
    int UNIVERSE_MATCH_RESULT = 692;
    int UNIVERSE_COMMENT_LIST = 693;

    void skipOtherDetail(Context context, int im, String... ids);
    void skipMatchDetailPage(String id, String pic_url, float score, String path_origin, float[] pos,float[] faceFeature);

    void skipPersonInfoStranger(String id, String pic_url, float score);
    void skipPersonInfo(String id);
    void skipGroupDetail(String groupId);
}
