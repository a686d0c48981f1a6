/*
 * Holds the matched user's and the current user's ids and avatars, with rank figures. It sends
 * them as JSON in a type 10011 chat message through the shared message handler.
 */
package com.business.chat.bean.sendbean;

import com.business.chat.ChatMesManager;
import com.business.chat.data.ChatMessage;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SignalMatchIM {
    public String uid;//匹配上的用户
    public String myUid;//当前主人
    public String avatar;//匹配用户的图片
    public String myAvatar;//自己用户的图片
    public int rankCount;//超越了rankCount个人
    public int rankTotal;//共有rankTotal个人素质比你高
    public float rankPercent;//超越匹配人数的比例
    public String skipUri;//跳转连接

    /**
     * Unlike the type 10010 and 10012 sends, this message is not marked read before it is handed
     * to the handler.
     */
    public void sendMessage(String from, String to) {
        ChatMessage chatMessage = new ChatMessage(from, to, toJson(), Integer.valueOf("10011"));
        ChatMesManager.getMesHandler().sendMes(chatMessage);
    }

    /**
     * Builds a new Gson on each call. The exclusion strategy drops only the field named exactly
     * "skipUri", so the link never appears in the sent JSON while every other field is written.
     * The strategy applies to serialization only, so this Gson would still read skipUri when
     * parsing.
     */
    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return (f.getName().equals("skipUri"));
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        Gson gson = builder.create();

        return gson.toJson(this);
    }
}
