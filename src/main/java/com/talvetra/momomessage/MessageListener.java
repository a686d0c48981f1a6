/*
 * Receives incoming messages, split into single-chat and group deliveries.
 */
package com.talvetra.momomessage;

import com.talvetra.momomessage.message.BaseMessage;

public interface MessageListener {
    void onMOMSingleMessageReceive(BaseMessage message);

    void onMOMGroupMessageReceive(BaseMessage message);
}
