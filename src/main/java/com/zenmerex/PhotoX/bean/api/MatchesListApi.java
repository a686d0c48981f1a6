/*
 * Pages through matches from /single/index/matches by index and count. The reply's matches list is
 * typed as List<Object>, so callers have to cast or convert each element themselves. hasData tells
 * whether a list came back at all.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchesListApi extends RootApiBean {
    private static final long serialVersionUID = 125396032428914330L;

    private MatchesData data;

    public static class MatchesData implements Serializable {
        private static final long serialVersionUID = -7406333659367161665L;

        private List<Object> matches;

        public List<Object> getMatches() {
            return matches;
        }

        public void setMatches(List<Object> matches) {
            this.matches = matches;
        }

    }

    public MatchesData getData() {
        return data;
    }

    public void setData(MatchesData data) {
        this.data = data;
    }

    /**
     * Returns true only when both data and its matches list are non-null. An empty list still
     * returns true, so callers looking for rows must also check its size.
     */
    public boolean hasData() {
        return data!=null&&data.matches!=null;
    }

    /**
     * index and count are sent as decimal text, so index 20 and count 10 become "20" and "10".
     */
    public static void getMatchesData(int index,int count,ResultCallback<Integer, MatchesListApi> suc, ResultCallback<Integer, String> error) {
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("index", index+"");
        mParamsMap.put("count", count+"");
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/matches"), mParamsMap, suc, error);
    }
}
