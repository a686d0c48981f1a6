/*
 * Keeps the latest ChatMessage per conversation and hands out lists sorted newest first. put
 * stores each message under its conversation id in hashMes and, when greeting is 1, also under its
 * vice key in strangeHashMes. The stranger set is represented in hashMes by one entry under a
 * fixed pair key, which removeStrange refreshes. get and getStrange load a map into a TreeMap
 * ordered by message time, copy out its values and clear the tree.
 */
package com.business.chat.data;

import android.text.TextUtils;

import com.business.chat.helper.MessageHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 将收来的消息排序
 */
public class CvtMesQueue {

    private static final String TAG = "im_mes_lite";

    private HashMap<String, ChatMessage> hashMes = new HashMap<>();
    private HashMap<String, ChatMessage> strangeHashMes = new HashMap<>();


    /**
     * Orders keys by their message's time in hashMes, newest first, with ties broken by ascending
     * key; e.g. times 9 and 5 put the 9 entry first. Every key added must already be in hashMes,
     * since the comparator looks its time up there.
     */
    private TreeMap<String, ChatMessage> simpMes = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int c = Long.compare(
                    hashMes.get(o2).getTime(),
                    hashMes.get(o1).getTime());
            return c != 0 ? c : o1.compareTo(o2);
        }
    });
    private TreeMap<String, ChatMessage> strangeSimpMes = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int c = Long.compare(
                    strangeHashMes.get(o2).getTime(),
                    strangeHashMes.get(o1).getTime());
            return c != 0 ? c : o1.compareTo(o2);
        }
    });


    /**
     * Messages with greeting == -1 are dropped. If hashMes already holds the vice key, the message
     * replaces that entry and takes the vice key as its conversation id; otherwise it is stored
     * under its own conversation id.
     */
    public void put(ChatMessage chatMessage) {
        if (chatMessage.greeting != -1) {
            String key = createKeyStrange(chatMessage);
            if (hashMes.get(key) != null) {
                chatMessage.setConversationId(key);//覆盖时，设置正确的key
                hashMes.put(key, chatMessage);
            } else {
                String normalKey = createKey(chatMessage);
                hashMes.put(normalKey, chatMessage);
                if (chatMessage.greeting == 1) { //生人消息
                    strangeHashMes.put(key, chatMessage);
                }
            }
        }
    }

    public void remove(String conversationId) {
        hashMes.remove(conversationId);
    }

    public void removeStrange(String conversationId) {
        strangeHashMes.remove(conversationId);
        //将生人消息从好友缓存中剔除
        if (strangeHashMes.isEmpty()) {
            // Once the last stranger message is gone, the fixed pair-key entry is removed from the
            // main map as well.
            hashMes.remove(MessageHelper.pairConversationKey("-10004", "-10004"));
        } else {
            List<ChatMessage> strange = getStrange();
            // getStrange is newest first, so this picks the entry with the largest time.
            hashMes.put(MessageHelper.pairConversationKey("-10004", "-10004"), strange.get(0));
        }
    }

    private String createKey(ChatMessage chatMessage) {
        return chatMessage.getConversationId();
    }

    /**
     * Computes and stores the vice conversation id on the message the first time it is needed, so
     * later calls return the stored value.
     */
    private String createKeyStrange(ChatMessage chatMessage) {
        if (TextUtils.isEmpty(chatMessage.getViceConversationId())) {
            chatMessage.viceCvtId = (MessageHelper.getConversationKeyIgnoreGreeting(chatMessage));
        }
        return chatMessage.getViceConversationId();
    }

    public List<ChatMessage> get() {
        // Loading the tree sorts the snapshot. Clearing it afterwards keeps the comparator from
        // ever meeting a key that was later removed from hashMes, which would fail its time
        // lookup.
        simpMes.putAll(hashMes);
        List<ChatMessage> list = new ArrayList<>(simpMes.values());
        simpMes.clear();
        return list;
    }

    /*获取生人消息*/
    public List<ChatMessage> getStrange() {
        strangeSimpMes.putAll(strangeHashMes);
        List<ChatMessage> list = new ArrayList<ChatMessage>(strangeSimpMes.values());
        strangeSimpMes.clear();
        return list;
    }


    /**
     * Promoting a vice conversation only drops it from the stranger set through removeStrange.
     */
    public void changeViceToPositive(String viceKey) {
        removeStrange(viceKey);
    }
}
