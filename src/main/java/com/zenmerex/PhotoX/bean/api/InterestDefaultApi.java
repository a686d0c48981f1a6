/*
 * Fetches default interest images from /single/index/default_image, sending no parameters. The
 * reply nests as data, then a list of named categories, each holding a list of Image2 entries with
 * ids, two image URL fields, tags and an addStatus.
 */
package com.zenmerex.PhotoX.bean.api;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.bean.RootApiBean;
import com.component.network.callback.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class InterestDefaultApi extends RootApiBean {
    public CategoryResult data;

    public static class CategoryResult implements Serializable {
        public List<Category> category;
    }

    public static class Category implements Serializable {
        public String name;
        public List<Image2> images;
    }

    public static class Image2 implements Serializable {
        public int addStatus;//添加状态
        public String guid;
        public String originid;
        public String img_url_s;
        public String img_url;
        public String tags;
    }

    public static void post(ResultCallback<Integer, InterestDefaultApi> onSuccess, ResultCallback<Integer, String> onError) {
        // An empty HashMap is passed rather than null, so postAsync always receives a map.
        NetworkHelper.postAsync(APIConfigForMeet.getUrl("/single/index/default_image"), new HashMap<>(), onSuccess, onError);
    }
}
