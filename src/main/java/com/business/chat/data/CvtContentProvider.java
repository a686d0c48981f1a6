package com.business.chat.data;

/**
 * A row model that gives the one-line text a conversation row shows for its message.
 */
public interface CvtContentProvider {
    String titleCvt(ChatMessage chatMessage);
}
