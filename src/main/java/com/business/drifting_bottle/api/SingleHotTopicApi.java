package com.business.drifting_bottle.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot topics, by category (/single/hotspot/category).
 */
public class SingleHotTopicApi extends RootApiBean {

    private static final long serialVersionUID = -1203587766020923154L;

    private SingleHotTopicData data;

    public SingleHotTopicData getData() {
        return data;
    }

    public static class SingleHotTopicData implements Serializable {
        private static final long serialVersionUID = 6377810569230584401L;
        private List<TopicCategory> categories;

        public List<TopicCategory> getCategories() {
            return categories;
        }

        public static class HotTopic implements Serializable {
            private static final long serialVersionUID = -830372012373651702L;
            private String hotid;
            private String title;
            private String cover;
            private List<String> tags;
            private int total;

            public String getHotid() {
                return hotid;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public List<String> getTags() {
                return tags;
            }

            public int getTotal() {
                return total;
            }
        }

        /**
         * A category is shown as the topic that heads it.
         */
        public static class TopicCategory extends HotTopic {
            private static final long serialVersionUID = 2741178232866128270L;
        }
    }

    public static void getHotTopicData(ResultCallback<Integer, SingleHotTopicApi> resultCallback,
            ResultCallback<Integer, String> errorCallback) {
        Map<String, String> post = new HashMap<>();
        NetworkHelper.postAsync(APIConfigForMeet.getUrl(APIConfigForMeet.SINGLE_HOTSPOT_CATEGORY), post, resultCallback,
                errorCallback);
    }
}
