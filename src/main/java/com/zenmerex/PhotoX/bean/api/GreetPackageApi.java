/*
 * Creates a greet package through /user/greet/create; the reply's data holds an rid and a package
 * string.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class GreetPackageApi extends RootApiBean {
    public GreetData data;

    /**
     * The caller supplies every parameter, and the map is passed to postAsync as it is.
     */
    public static void post(HashMap<String, String> paramsMap, ResultCallback<Integer, GreetPackageApi> success, ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/greet/create"),paramsMap,success,error);
    }

    public static class GreetData implements Serializable {
        public String rid;
        @SerializedName("package")
        public String packageX;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }
    }

}
