/*
 * Adds friend join and delete, conversation and vice-conversation deletion by id, and raw packet
 * sending with a Result reply to MesHandler.
 */
package com.business.chat.data;

public interface MesHandler2 extends MesHandler {
    /*加入*/
    void joinFriend(String targetId);

    /*删除*/
    void deleteFriend(String targetId);

    void deleteCvtMes(String conversationId);

    void deleteViceCvtMes(String conversationId);

    void deletaMes(String conversationId);

    void sendPacket(String data, Result<String> result);
}
