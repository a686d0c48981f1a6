package com.business.chat.data;

/**
 * 未读消息源
 */
public interface MesUnreadProvider2 extends MesUnreadProvider {
    //消息过滤
    int unreadCount(MesFilter<ChatMessage> strangeMesFilter);
}
