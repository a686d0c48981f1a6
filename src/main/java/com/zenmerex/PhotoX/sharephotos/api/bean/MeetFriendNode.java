/*
 * Plain mutable node for one friend or group entry in the share list. ShareFriendsItemModel reads
 * its type, operateStatus, property and avatar fields to decide what a row shows.
 */
package com.zenmerex.PhotoX.sharephotos.api.bean;

public class MeetFriendNode {
    public String name;
    public String property;
    public String head;
    public String uid;
    public String groupId;
    public int type;
    public int resourceHead;
    public String packId;
    public String emptyTxt;
    public int operateStatus;//0:no operate 1:arrow 2:selected 3:unselected  4:choose
    public boolean isRecommend;
    /**
     * A property equal to this fixed label is hidden in the row, just like an empty property.
     */
    public final String WX_PROPERTY="微信好友";
    public MeetFriendNode(){}
}
