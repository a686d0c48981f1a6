/*
 * Sends two kinds of match request, each with a parameter map the caller builds: fetchNetData
 * posts to "/single/index/match" and postShareMatch to "/single/index/share_match". Both use the
 * same reply type. Its MatchData declares no fields, so only the result code and what RootApiBean
 * holds reach the caller.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.Map;

public class SignalMatchApi extends RootApiBean {

    private static final long serialVersionUID = -6319229828977211440L;
    public MatchData data;

    public static class MatchData implements Serializable{

        private static final long serialVersionUID = 5941243644745765469L;
    }

    public static void fetchNetData(Map<String, String> params, ResultCallback<Integer, SignalMatchApi>suc, ResultCallback<Integer, String>err) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/match"), params, new ResultCallback<Integer, SignalMatchApi>() {
            @Override
            public void result(Integer code, SignalMatchApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);

    }

    /**
     * Same as fetchNetData apart from the path; each wrapper repeats the null check on suc.
     */
    public static void postShareMatch(Map<String, String> params, ResultCallback<Integer, SignalMatchApi>suc, ResultCallback<Integer, String>err) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/share_match"), params, new ResultCallback<Integer, SignalMatchApi>() {
            @Override
            public void result(Integer code, SignalMatchApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }
}
