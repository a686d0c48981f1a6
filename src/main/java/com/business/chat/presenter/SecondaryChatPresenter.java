/*
 * A chat presenter with an empty extra id that moves every sent message type into a separate
 * range.
 */
package com.business.chat.presenter;

import android.content.Intent;

import com.business.chat.callback2.IndexCallback;
import com.business.router.bean.ImUser;

public class SecondaryChatPresenter extends MessageListPresenter {
    public SecondaryChatPresenter(IndexCallback callback, ImUser oUser, ImUser selfUser, Intent intent) {
        super(callback,oUser,selfUser,intent,"");
    }

    // 消息类型在原类型上加10000
    @Override
    public void sendMessage(String type, Object value) {
        // For example, type "7" is sent as "10007"; the type must be numeric.
        super.sendMessage(String.valueOf(Integer.valueOf(type)+10000),value);
    }

}
