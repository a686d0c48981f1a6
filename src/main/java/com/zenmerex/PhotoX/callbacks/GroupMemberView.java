package com.zenmerex.PhotoX.callbacks;

import android.app.Activity;

import com.zenmerex.PhotoX.bean.api.GroupMemberApi;

/**
 * onClose returns an Activity; onSendMessage returns an array of group members.
 */
public interface GroupMemberView {
    Activity onClose();
    GroupMemberApi.MemberData.Member[] onSendMessage();
    void finish();
}
