/*
 * Sends a poke through /interact/stick/send using a caller-built parameter map; the reply's data
 * holds a single stick string.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class PokeSendApi extends RootApiBean {
    public PokeData data;

    public static class PokeData implements Serializable {
        public String stick;
    }

    /**
     * Nothing is added to paramsMap, so every field the endpoint needs must already be in it.
     */
    public static void fetchNetData(HashMap<String, String> paramsMap,final ResultCallback<Integer, PokeSendApi> success, final ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/interact/stick/send"), paramsMap, success, error);
    }
}
