/*
 * Factory contract that returns a fresh BaseMessage implementation, which NewMessageHandler fills
 * from each received packet.
 */
package com.talvetra.momomessage.a;

import com.talvetra.momomessage.message.BaseMessage;

public interface MessageBuilder {
    /**
     * @return 返回BaseMessage的实现类实例
     */
    BaseMessage buildMessage();
}
