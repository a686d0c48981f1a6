/*
 * Requests image info for signals. A type and a guid value, posted under the key guids, go to the
 * imageInfo endpoint through a request tied to a FragmentActivity. The response wraps an ImgData
 * whose infos list holds one SignalItem per signal. Success is forwarded only when onSuccess is
 * non-null, and failures go straight to onFailure.
 */
package com.business.drifting_bottle.api;

import android.support.v4.app.FragmentActivity;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多信号图片url的API
 */
public class SingleSignalImgApi  extends RootApiBean {
    private static final long serialVersionUID = 1868416907513399142L;
    private ImgData data;    //图片数据


    public static class ImgData implements Serializable{
        private static final long serialVersionUID = -3120051650082672053L;
        /**
         * getInfos returns this list object itself, so changes a caller makes to it show up in the
         * bean.
         */
        private List<SignalMatchResultApi.SignalItem> infos;   //集合中每个元素是一个信号的信息

        public List<SignalMatchResultApi.SignalItem> getInfos() {
            return infos;
        }

        public void setInfos(List<SignalMatchResultApi.SignalItem> infos) {
            this.infos = infos;
        }
    }

    public ImgData getData() {
        return data;
    }

    public void setData(ImgData data) {
        this.data = data;
    }

    /**
     * 请求数据
     * @param fragmentActivity
     * @param guid
     * @param type
     * @param onSuccess
     * @param onFailure
     */
    public static void getSingleSignalImgData(FragmentActivity fragmentActivity, String guid, String type, ResultCallback<Integer, SingleSignalImgApi> onSuccess, ResultCallback<Integer, String> onFailure) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The single guid argument is sent under the plural key guids, and this method neither
        // splits nor joins it.
        map.put("guids", guid);
        NetworkHelper.postWithLifecycle(fragmentActivity, APIConfigForMeet.getUrl("/single/index/imageInfo"), map, new ResultCallback<Integer, SingleSignalImgApi>() {
            @Override
            public void result(Integer code, SingleSignalImgApi api) {
                if (onSuccess != null) {
                    onSuccess.result(code, api);
                }
            }
        }, onFailure);
    }
}
