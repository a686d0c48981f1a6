/*
 * Fetches a batch from "/single/index/infinite" with an empty parameter map and models the reply
 * as InfiniteData. Its list holds ImagePair entries, each pairing two SignalItem objects.
 * SignalHistoryApi.HistoryData reuses ImagePair, so a change to that class affects both replies.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SignalInfiniteApi extends RootApiBean {


    private static final long serialVersionUID = -2516479093220231145L;

    public InfiniteData data;

    public static class InfiniteData implements Serializable {
        private static final long serialVersionUID = -2536479833220231145L;
        public int status;
        public long lasttime;
        public List<ImagePair> images;
        public String localUid;
    }

    /**
     * Pairs two SignalItem objects as origin and signal. The only constructor takes both, so the
     * class has no no-argument constructor.
     */
    public static class ImagePair implements Serializable {
        private static final long serialVersionUID = -25364713220231145L;

        public SignalMatchResultApi.SignalItem origin;

        public SignalMatchResultApi.SignalItem signal;

        public ImagePair(SignalMatchResultApi.SignalItem origin, SignalMatchResultApi.SignalItem signal) {
            this.origin = origin;
            this.signal = signal;
        }
    }

    public static void post(ResultCallback<Integer, SignalInfiniteApi> suc, ResultCallback<Integer, String> err){
        HashMap<String, String> map = new HashMap<>();
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/infinite"), map, new ResultCallback<Integer, SignalInfiniteApi>() {
            @Override
            public void result(Integer code, SignalInfiniteApi api) {
                if (suc != null) {
                    suc.result(code, api);
                }
            }
        }, err);
    }

}
