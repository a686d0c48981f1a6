/*
 * Response bean for an avatar upload, whose data section holds only the guid the server returns
 * for it.
 */
package com.business.drifting_bottle.api;

import com.component.network.bean.RootApiBean;

import java.io.Serializable;

public class UploadAvatarBean extends RootApiBean {

    private static final long serialVersionUID = -1945231143069224151L;

    public AvatarData data;

    public static class AvatarData implements Serializable{
        private static final long serialVersionUID = 8144572361006224874L;
        public String guid;       //上传头像返回的guid
    }

}
