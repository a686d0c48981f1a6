package com.business.chat.data;

/**
 * 消息适配器
 */
public interface MesHandler {

    /*发消息*/
    void sendMes(ChatMessage chatMessage);

    /*
    发一条消息
    * */
    void sendMes(ChatMessage chatMessage, boolean vice);
}
