package com.business.chat.bean.sendbean;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.google.gson.Gson;

import java.io.Serializable;

public class TxtIM implements Serializable {

    public String text;

    public TxtIM(String text) {
        this.text = text;
    }

    /**
     * The body is {"text":...}, sent with code 10001 and not marked read.
     */
    public static void sendMes(String from, String to, TxtIM im) {
        String content = new Gson().toJson(im);
        ChatMessage chatMessage = new ChatMessage(from, to, content, Integer.valueOf("10001"));
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }
}
