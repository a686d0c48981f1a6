/*
 * Declares three overloads of a rank dialog: the second adds pic_url and city to the first, and
 * the third adds the self and top rank texts.
 */
package com.business.router.protocol;

import android.app.Activity;

public interface VisitorRankProvider {
    void showRankDialog(Activity activity, String uid, String nickName, int selfRankNum, int topRankNum, float radius);

    void showRankDialog(Activity activity, String uid, String nickName, String pic_url, String city, int selfRankNum, int topRankNum, float radius);

    void showRankDialog(Activity activity, String uid, String nickName, String pic_url, String selfRankText, String topRankText, String city, int selfRankNum, int topRankNum, float radius);

}
