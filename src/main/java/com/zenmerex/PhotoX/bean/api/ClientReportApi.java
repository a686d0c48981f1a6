/*
 * Files a client report to /log/client/report, tagged as being about a person, a group or a photo,
 * and types the asynchronous reply as this bean with an empty data payload.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class ClientReportApi extends RootApiBean {
    public ReportResult data;

    public static class ReportResult implements Serializable {
    }

    /**
     * These are the intended values for the type argument of post, but post itself accepts any
     * string.
     */
    public static final String TYPE_REPORT_PERSON = "person";
    public static final String TYPE_REPORT_GROUP = "group";
    public static final String TYPE_REPORT_PHOTO = "photo";

    /**
     * texts is sent under the key text and uid under remoteid, so the parameter names differ from
     * the keys the endpoint receives.
     */
    public static void post(String type,String texts,String uid, ResultCallback<Integer, ClientReportApi> success, ResultCallback<Integer, String> error) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        paramsMap.put("text", texts);
        paramsMap.put("remoteid", uid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/log/client/report"), paramsMap, success, error);
    }
}
