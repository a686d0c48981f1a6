package com.zenmerex.PhotoX.callbacks;

import android.app.Activity;

import com.zenmerex.PhotoX.bean.api.GroupMemberApi;

/**
 * getActivity returns the Activity; getMembers returns an array of group members.
 */
public interface GroupMemberView {
    Activity getActivity();
    GroupMemberApi.MemberData.Member[] getMembers();
    void finish();
}
