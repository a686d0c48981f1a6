package com.zenmerex.PhotoX.bean;

import java.io.Serializable;

/**
 * One friend or group a share can go to. type 1: friend, 2: group, 3: text only.
 * selectState 2: selected, 3: not selected, 4: already in the group.
 */
public class ShareFriendBean implements Serializable {
    public int type;
    public String uid;
    public String groupId;
    public String name;
    public String avatar;
    public int defaultIcon;
    public String subtitle;
    public boolean showArrow;
    public String label;
    public double percent;
    public int selectState;
}
