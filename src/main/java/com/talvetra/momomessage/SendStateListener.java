/*
 * Per-message send outcome; packet conversion failure reports 3 and 10001.
 */
package com.talvetra.momomessage;

public interface SendStateListener {

    /**
     * 消息发送状态回调
     */
    void sendMessageState(String messageid, int errorCode, int errorMessageType, String message);


}
