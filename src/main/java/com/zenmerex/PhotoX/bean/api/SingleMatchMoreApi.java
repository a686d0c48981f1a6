/*
 * Fetches extra detail for one match from /single/index/more, keyed by a remote id and a uuid. The
 * reply's data is a MoreData holding a MoreUser, with a cover and a name, plus a list of tag
 * strings. All state sits in private fields reached through plain getters and setters. Each
 * Serializable level fixes its serialVersionUID, so serialized copies stay readable while those
 * values are unchanged.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class SingleMatchMoreApi extends RootApiBean {
    private static final long serialVersionUID = 3930050145584118380L;
    private MoreData data;

    public static class MoreData implements Serializable {
        private static final long serialVersionUID = -553786782005885972L;

        private MoreUser user;
        /**
         * Tags arrive here as plain strings, unlike the structured TagImage entries returned by
         * ShareSignalTagApi.
         */
        private List<String> tags;

        public MoreUser getUser() {
            return user;
        }

        public void setUser(MoreUser user) {
            this.user = user;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }


        public static class MoreUser implements Serializable {
            private static final long serialVersionUID = -1774593088853767138L;
            private String cover;
            private String name;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

        }

    }

    public MoreData getData() {
        return data;
    }

    public void setData(MoreData data) {
        this.data = data;
    }

    /**
     * Both identifiers are sent as given, under keys with the same names, remoteid and uuid, and a
     * fresh map is built on each call.
     */
    public static void getMoreTagData(String remoteid, String uuid, ResultCallback<Integer, SingleMatchMoreApi> success, ResultCallback<Integer, String> error) {
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("remoteid", remoteid);
        mParamsMap.put("uuid", uuid);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/more"), mParamsMap, success, error);
    }
}
