/*
 * A plain data holder that pairs a ChatMessage with a head string, a name and an unread count. The
 * full constructor fills all four fields.
 */
package com.business.chat.bean;

import com.business.chat.data.ChatMessage;
import com.component.network.bean.RootApiBean;

public class ImMessageBean extends RootApiBean {

    public String head;
    public String name;
    public int unreadNum;


    public ChatMessage chatMessage;



    public ImMessageBean(String head, String name, int unreadNum, ChatMessage chatMessage) {
        this.head = head;
        this.name = name;
        this.unreadNum = unreadNum;
        this.chatMessage = chatMessage;
    }

    /**
     * Leaves every field at its default: null for the references and 0 for unreadNum.
     */
    public ImMessageBean() {
    }
}
