/*
 * Sends a stick interaction by posting the caller's parameters to the stick-send endpoint
 * asynchronously through NetworkHelper, delivering the parsed PokeSendApi or an error string to
 * the callbacks.
 */
package com.zenmerex.PhotoX.api;

import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;

public class PokeSendApi extends RootApiBean {

    public StickInfo data;

    public static void fetchNetData(HashMap<String, String> addPrams, ResultCallback<Integer, PokeSendApi> succ, ResultCallback<Integer, String> err) {
        NetworkHelper.postAsync(ApiUrls.url("/interact/stick/send"), addPrams, succ, err);
    }

    public static class StickInfo implements Serializable {
        public String stick;
    }
}
