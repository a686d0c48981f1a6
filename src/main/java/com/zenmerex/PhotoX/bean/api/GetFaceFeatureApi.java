/*
 * Fetches the stored face feature for one remote id from /upload/face/get. The reply nests as
 * data, then feature, then a single result string. Each level is a Serializable holder with its
 * own fixed serialVersionUID, so serialized forms stay compatible as long as those values are
 * kept.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GetFaceFeatureApi extends RootApiBean {

    private static final long serialVersionUID = -2582083411708665380L;

    public FaceData data;

    public static class FaceData implements Serializable {

        private static final long serialVersionUID = 6034529449288946835L;

        /**
         * Null until set, so reading feature.result needs both data and feature to be non-null.
         */
        public FeatureResult feature;

        public static class FeatureResult implements Serializable {
            private static final long serialVersionUID = 6964758899961087852L;
            public String result;//face feature result
        }
    }

    /**
     * Only remoteid is sent, and the success and error callbacks are passed to postAsync
     * unchanged.
     */
    public static void fetchNetData(String remoteid,
                                    final ResultCallback<Integer, GetFaceFeatureApi> success,
                                    final ResultCallback<Integer, String> error) {
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("remoteid", remoteid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/upload/face/get"), mParamsMap,
                success, error);
    }

}
