package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ClientRankApi extends RootApiBean {

    public RankData data;

    public static class RankData implements Serializable {
        private RankItem my;
        private List<RankItem> rank;

        public RankItem getMy() {
            return my;
        }

        public List<RankItem> getRank() {
            return rank;
        }

        public static class RankItem implements Serializable {
            private int index;
            private String uid;
            private String name;
            private String avatar;
            private int score;
            private int rank;
            private String percent;

            public int getIndex() {
                return index;
            }

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getScore() {
                return score;
            }

            public int getRank() {
                return rank;
            }

            public String getPercent() {
                return percent;
            }
        }
    }

    /**
     * The energy leaderboard: the user's own row and the top rows.
     */
    public static void fetchNetData(final ResultCallback<Integer, ClientRankApi> success, final ResultCallback<Integer, String> error) {
        NetworkHelper.postAsync(APIConfigForMeet.getUrl(APIConfigForMeet.LOG_CLIENT_RANK), new HashMap<String, String>(), success, error);
    }
}
