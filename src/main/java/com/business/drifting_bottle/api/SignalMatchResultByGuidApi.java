/*
 * Requests a comparison from "/single/index/compare" and models the reply as a status plus two
 * SignalItem records, single and match. fetchNetData builds the parameter map and wraps the
 * success callback so that a null one is skipped.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SignalMatchResultByGuidApi extends RootApiBean {

    private static final long serialVersionUID = -4424984340878167343L;
    public CompareData data;

    public static class CompareData implements Serializable{
        private static final long serialVersionUID = -5017936670563023974L;

        public int status;
        public SignalMatchResultApi.SignalItem single;
        public SignalMatchResultApi.SignalItem match;
    }

    /**
     * 访问网络获取结果数据
     * @param org
     * @param matchType
     * @param suc
     * @param err
     */
    public static void fetchNetData(String my_img, String org, int matchType, ResultCallback<Integer, SignalMatchResultByGuidApi> suc, ResultCallback<Integer, String> err) {
        Map<String, String> map = new HashMap<>();
        map.put("guid", org);
        map.put("my_img", my_img);
        // match_type is added only when positive: 3 sends match_type=3, while 0 or a negative
        // value leaves the key out, unlike SignalMatchResultApi, which always sends its index.
        if (matchType > 0) {
            map.put("match_type", "" + matchType);
        }
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/compare"), map, new ResultCallback<Integer, SignalMatchResultByGuidApi>() {
            @Override
            public void result(Integer code, SignalMatchResultByGuidApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);

    }

}
