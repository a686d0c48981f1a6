/*
 * Messaging client contract: log in to start the connection, stop it, send messages or raw packets
 * with callbacks, and register connection, incoming and sync listeners.
 */
package com.talvetra.momomessage;

import com.talvetra.im.IMJPacket;
import com.talvetra.momomessage.a.MessageBuilder;
import com.talvetra.momomessage.message.BaseMessage;

public interface MessageService {

    void login(String userName, String password);

    void stop();

    void setConnectionListener(ConnectionStateListener l);

    void sendMessage(BaseMessage message, SendStateListener sl);

    void registerHandler(MessageListener listener, MessageBuilder parser);

    void setOnSyncMessageListener(SyncMessageListener listener);

    void sendRawPacket(IMJPacket requestPacket, SendCallback sendCallback);

}
