package com.zenmerex.PhotoX.bean;

import java.io.Serializable;

/**
 * One friend or group a share can go to. type 1: friend, 2: group, 3: text only (the tip).
 * title heads a section (set on its first row).
 * selectState 2: selected, 3: not selected, 4: already in the group.
 * current marks the friend of the relation the share started from; packId is the own pack of that relation.
 */
public class ShareFriendBean implements Serializable {
    public int type;
    public String uid;
    public String groupId;
    public String title;
    public String name;
    public String tip;
    public String avatar;
    public int defaultIcon;
    public boolean showArrow;
    public double percent;
    public int selectState;
    public boolean current;
    public String packId;
}
