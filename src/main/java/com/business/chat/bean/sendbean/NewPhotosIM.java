/*
 * Puts a photo count into JSON and sends it as a local chat message of type 8005, with "-99998" as
 * both sender and receiver, through the shared message handler.
 */
package com.business.chat.bean.sendbean;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.component.network.bean.RootApiBean;
import com.google.gson.Gson;

public class NewPhotosIM extends RootApiBean {
    public int count;

    public static void sendMessage(int count) {
        NewPhotosIM im = new NewPhotosIM();
        im.count = count;
        String content = new Gson().toJson(im);
        ChatMessage chatMessage = new ChatMessage("-99998", "-99998", content, 8005);
        chatMessage.isLocaMes = 1;
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }
}
