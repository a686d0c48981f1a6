package com.business.chat.helper;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.business.chat.data.MesFilter;
import com.business.chat.data.Result;

import java.util.List;

/**
 * Reads the system conversation (the new photos notices, "-99998") once, which marks it read.
 */
public class MessageFetcher {

    public void fetchSystemMessages() {
        final String key = MessageHelper.pairConversationKey("-99998", "-99998");
        ChatMesManager.getMesProvider().fetchMes(new MesFilter<ChatMessage>() {
            @Override
            public boolean filter(ChatMessage chatMessage) {
                return key.equals(chatMessage.getConversationId());
            }
        }, 0, new Result<List<ChatMessage>>() {
            @Override
            public void result(List<ChatMessage> result) {
            }
        });
        ChatMesManager.getMesProvider().stopFetchMes();
    }
}
