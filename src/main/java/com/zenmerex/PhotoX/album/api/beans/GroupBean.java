/*
 * Holds one group: its id, name, cover, image count, update time and member list, where each
 * member has a name, uid and cover. It also holds a HomeUploadInnerBean, created with the object,
 * for that group's upload progress.
 */
package com.zenmerex.PhotoX.album.api.beans;

import java.io.Serializable;

public class GroupBean implements Serializable {
    public String groupid;

    public int image_count;

    public long update_time;

    public String name;

    public String cover;

    public Member[] member;

    // 上传进度
    public HomeUploadInnerBean progressBean = new HomeUploadInnerBean();

    public static class Member implements Serializable{
        public String name;

        public String uid;

        public String cover;
    }
}
