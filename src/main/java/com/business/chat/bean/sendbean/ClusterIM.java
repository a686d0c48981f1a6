/*
 * Turns a people count into JSON and sends it, flagged as a local message, from the fixed id
 * "10001" to the current user's uid through the shared message handler.
 */
package com.business.chat.bean.sendbean;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.business.router.MeetRouter;
import com.business.router.protocol.ImPersionProvider;
import com.google.gson.Gson;

public class ClusterIM {

    public int people;

    public ClusterIM(int people) {
        this.people = people;
    }

    public static void sendMes(int people) {
        // Fetches the user provider from the router and reads uid from the result of
        // provideUserId(null).
        String uId = MeetRouter.fetchRouter(ImPersionProvider.class).provideUserId(null).uid;
        String content = new Gson().toJson(new ClusterIM(people));
        ChatMessage chatMessage = new ChatMessage("10001", uId, content, Integer.valueOf("8001"));
        // Marks the message as local by setting isLocaMes to 1 before it is handed to sendMes.
        chatMessage.isLocaMes = 1;
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }
}
