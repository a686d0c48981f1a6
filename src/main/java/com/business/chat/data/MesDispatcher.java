/*
 * Single-method sink that is handed one ChatMessage at a time.
 */
package com.business.chat.data;

public interface MesDispatcher {
    /*接收到新消息*/
    void mesDispatch(ChatMessage msg);
}
