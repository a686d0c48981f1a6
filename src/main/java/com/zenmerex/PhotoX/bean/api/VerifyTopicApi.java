/*
 * Asks /single/hotspot/is_topic whether an image belongs to a topic and reads the answer from
 * VerifyData. The status code drives the result: isContinue is true only for 202 and isVerifyEnd
 * only for 0. origin carries a SignalMatchResultApi.SignalItem from the reply. hasData checks only
 * that data is non-null.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.drifting_bottle.api.SignalMatchResultApi;
import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.Map;

public class VerifyTopicApi extends RootApiBean {

    private static final long serialVersionUID = 3343773291008713575L;
    public VerifyData data;
    public VerifyData getData() {
        return data;
    }

    public void setData(VerifyData data) {
        this.data = data;
    }
    public boolean hasData(){
        return this.data!=null;
    }

    public static class VerifyData implements Serializable{
        private static final long serialVersionUID = -5915775844565612731L;
        public int status;
        public int is_current_topic;
        public SignalMatchResultApi.SignalItem origin;

        /**
         * Any status other than 202 or 0, for example 1, makes both isContinue and isVerifyEnd
         * false, so callers need a branch for that case.
         */
        public boolean isContinue(){
            return  status == 202;
        }
        public boolean isVerifyEnd(){
            return status == 0;
        }
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
        public int getIs_current_topic() {
            return is_current_topic;
        }

        public void setIs_current_topic(int is_current_topic) {
            this.is_current_topic = is_current_topic;
        }

        public SignalMatchResultApi.SignalItem getOrigin() {
            return origin;
        }

        public void setOrigin(SignalMatchResultApi.SignalItem origin) {
            this.origin = origin;
        }

    }
    /**
     * The caller supplies the whole map; unlike most calls here, no HashMap is created inside this
     * method.
     */
    public static void verifyImgIsTopic(Map<String,String> mParamsMap, final ResultCallback<Integer, VerifyTopicApi> success, final ResultCallback<Integer, String> error){
        NetworkHelper.postAsync( APIConfigForMeet.getUrl("/single/hotspot/is_topic"), mParamsMap, success, error);
    }
}
