/*
 * Fetches history entries: getHistoryRec posts index and count to /user/hot/history and passes
 * both callbacks directly to NetworkHelper.postAsync. The reply's data holds a list of
 * PerDayRecApi.PerDayRecInfo users plus an int more.
 */
package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryRecApi extends RootApiBean {

    private static final long serialVersionUID = -4094251756674711885L;

    private HistoryRecData data;

    public HistoryRecData getData() {
        return data;
    }

    public void setData(HistoryRecData data) {
        this.data = data;
    }

    /**
     * users shares its element type with PerDayRecApi, so code that handles PerDayRecInfo items
     * can be reused for history entries.
     */
    public static class HistoryRecData implements Serializable {
        private static final long serialVersionUID = 9014111754789990734L;
        private List<PerDayRecApi.PerDayRecInfo> users;
        private int more;

        public List<PerDayRecApi.PerDayRecInfo> getUsers() {
            return users;
        }

        public void setUsers(List<PerDayRecApi.PerDayRecInfo> users) {
            this.users = users;
        }

        public int getMore() {
            return more;
        }

        public void setMore(int more) {
            this.more = more;
        }
    }

    /**
     * index is an int turned into decimal text (3 becomes "3"), while count is already a String
     * and is sent exactly as given, so the caller must format it. Neither value is range-checked
     * here, and no null guard wraps resultCallback, unlike CommentTopApi.
     */
    public static void getHistoryRec(int index, String count, ResultCallback<Integer, HistoryRecApi> resultCallback,
            ResultCallback<Integer, String> errorcCallback) {
        Map<String, String> post = new HashMap<>();
        post.put("index", index + "");
        post.put("count", count);
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/user/hot/history"), post, resultCallback, errorcCallback);
    }

}
