/*
 * Returns the unread message count for one conversation id.
 */
package com.business.chat.data;

/**
 * 未读消息统计
 */
public interface MesUnreadProvider {
    int unreadCount(String cvtId);
}
