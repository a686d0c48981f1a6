/*
 * Removes a relation with one remote user through /package/relation/remove. The uid argument is
 * sent under the key remoteid, and the reply's data is an empty RelationData reached through
 * getData.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class RelationDelApi extends RootApiBean {
    private static final long serialVersionUID = -88796939659421740L;
    private RelationData data;
    public RelationData getData() {
        return data;
    }
    public void setData(RelationData data) {
        this.data = data;
    }
    public static class RelationData {
    }
    /**
     * A new map holding only remoteid is built on each call, so no call depends on an earlier one.
     */
    public static void deleteRelation(String uid, ResultCallback<Integer, RelationDelApi> success, ResultCallback<Integer, String> error) {
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("remoteid", uid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/package/relation/remove"), mParamsMap, success, error);
    }
}
