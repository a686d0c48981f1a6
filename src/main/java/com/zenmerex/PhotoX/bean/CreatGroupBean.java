package com.zenmerex.PhotoX.bean;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class CreatGroupBean extends RootApiBean {

    public CreatGroupData data;

    public CreatGroupData getData() {
        return data;
    }

    public static class CreatGroupData implements Serializable {
        private Group group;

        public Group getGroup() {
            return group;
        }

        public static class Group implements Serializable {
            private String groupid;

            public String getGroupid() {
                return groupid;
            }
        }
    }
}
