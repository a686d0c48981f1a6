/*
 * Wraps the response to leaving a message: data holds a LeaveMsgData whose commentid identifies
 * the comment the server created, and data stays null until setData is called.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class LeaveMsgApi extends RootApiBean {
    private LeaveMsgData data;

    public LeaveMsgData getData() {
        return data;
    }

    public void setData(LeaveMsgData data) {
        this.data = data;
    }
    public static class LeaveMsgData implements Serializable{
        private static final long serialVersionUID = 6698968035240725894L;
        private String commentid;
        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }
    }
    private static final long serialVersionUID = 9144921203044247274L;
}
