package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;
import java.util.List;

public class ForwardResultBean extends RootApiBean {

    public ForwardResultData data;

    public static class ForwardResultData implements Serializable {
        private List<String> guids;

        public List<String> getGuids() {
            return guids;
        }
    }
}
