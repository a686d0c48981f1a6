/*
 * Callbacks fired when a conversation changes or is removed; the target gives its group flag, type
 * and recipient.
 */
package com.business.chat.callback;

public interface ConversationListener {
    void onConversationChanged(ConversationTarget conversationTarget);

    interface ConversationTarget{
        boolean isGroup();
        int getType();
        String getTo();
    }
    
    void onConversationRemoved(ConversationTarget conversationTarget);
}
