/*
 * Adds a comment string to the matched-image payload and sends it as a type 10012 chat message
 * that is marked read before sending. The inherited toJson writes comment together with the
 * parent's fields.
 */
package com.business.chat.bean.sendbean;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;

public class SignalCommentIM extends DriftingBottleMesIM {
    public String comment;

    /**
     * Implicitly calls the parent's no-argument constructor, then sets the five inherited fields
     * directly.
     */
    public SignalCommentIM(String guid, String myGuid, String imageURL, String myImageURL, float score) {
        this.guid = guid;
        this.myGuid = myGuid;
        this.imageURL = imageURL;
        this.myImageURL = myImageURL;
        this.score = score;
    }

    public void sendSignalCommentMes(String from, String to) {
        ChatMessage chatMessage = new ChatMessage(from, to, toJson(), Integer.valueOf("10012"));
        chatMessage.read();
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }
}
